package host;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.ide.hierarchy.HierarchyBrowserBaseEx;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyProvider;
import com.intellij.ide.hierarchy.TypeHierarchyBrowserBase;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageExtension;
import com.intellij.lang.LanguageNamesValidation;
import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.lang.folding.LanguageFolding;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiCheckedRenameElement;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import com.intellij.lang.LanguageCodeInsightActionHandler;
import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.codeStyle.MinusculeMatcher;
import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pass;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.changeSignature.ChangeSignatureHandler;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.lang.reflect.Method;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * IntelliJ's part of the structure, formatting and refactoring jobs: the structure view tree the factory registered for
 * the language builds; the folding regions of the registered folding builder.
 */
final class RefactorJobs {
    private static final LanguageExtension<PsiStructureViewFactory> STRUCTURE_VIEW_FACTORIES = new LanguageExtension<>("com.intellij.lang.psiStructureViewFactory");

    private static final LanguageExtension<LanguageCodeInsightActionHandler> IMPLEMENT_HANDLERS = new LanguageExtension<>("com.intellij.codeInsight.implementMethod");
    private static final LanguageExtension<LanguageCodeInsightActionHandler> GOTO_SUPER_HANDLERS = new LanguageExtension<>("com.intellij.codeInsight.gotoSuper");
    private static final LanguageExtension<LanguageCodeInsightActionHandler> OVERRIDE_HANDLERS = new LanguageExtension<>("com.intellij.codeInsight.overrideMethod");
    /**
     * Marks a document the project's document manager already listens to, so listenToDocument adds
     * its listeners once per document.
     */
    private static final com.intellij.openapi.util.Key<Boolean> DOCUMENT_MANAGER_LISTENS = com.intellij.openapi.util.Key.create("host.document.manager.listens");

    private static final LanguageExtension<HierarchyProvider> HIERARCHY_PROVIDERS = new LanguageExtension<>("com.intellij.typeHierarchyProvider");
    private static final LanguageExtension<LineMarkerProvider> LINE_MARKER_PROVIDERS = new LanguageExtension<>("com.intellij.codeInsight.lineMarkerProvider");

    private static final LanguageExtension<RefactoringSupportProvider> REFACTORING_SUPPORT = new LanguageExtension<>("com.intellij.lang.refactoringSupport");

    private final Project myProject;

    RefactorJobs(@NotNull Project project) {
        myProject = project;
    }

    /** The structure view of the file: each node's presentable text, indented by its depth. */
    void structure(@NotNull PsiFile file) {
        PsiStructureViewFactory factory = STRUCTURE_VIEW_FACTORIES.forLanguage(file.getLanguage());
        // No factory, or a builder that is not tree based, ends with a message.
        StructureViewBuilder builder = factory == null ? null : factory.getStructureViewBuilder(file);
        if (!(builder instanceof TreeBasedStructureViewBuilder)) {
            System.out.println("no structure view for " + file.getName());
            return;
        }
        // The model is made with no editor.
        print(((TreeBasedStructureViewBuilder) builder).createStructureViewModel(null).getRoot(), "");
    }

    /**
     * Prints the node, then its children two spaces deeper.
     */
    private static void print(TreeElement element, String indent) {
        // the core's ItemPresentation declares no text: the node's own base class does
        System.out.println(indent + (element instanceof PsiTreeElementBase ? ((PsiTreeElementBase<?>) element).getPresentableText() : element.toString()));
        for (TreeElement child : element.getChildren()) print(child, indent + "  ");
    }

    /**
     * The folding regions of the file from every folding builder registered for its language: line range, placeholder,
     * and whether it starts collapsed. The core's FoldingBuilderEx declares none of its methods, so they are called by name.
     */
    void folding(@NotNull PsiFile file) throws Exception {
        Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
        List<FoldingBuilder> builders = LanguageFolding.INSTANCE.allForLanguage(file.getLanguage());
        if (builders.isEmpty()) System.out.println("no folding builder for " + file.getLanguage());
        for (FoldingBuilder builder : builders) {
            Class<?> type = builder.getClass();
            // quick is false: this asks for the full set of regions, not the quick first pass.
            FoldingDescriptor[] regions = (FoldingDescriptor[]) type.getMethod("buildFoldRegions", PsiElement.class, Document.class, boolean.class)
                    .invoke(builder, file, document, false);
            // getMethod finds public methods, inherited ones too; a builder lacking them throws
            // NoSuchMethodException.
            Method placeholder = type.getMethod("getPlaceholderText", ASTNode.class);
            Method collapsed = type.getMethod("isCollapsedByDefault", ASTNode.class);
            System.out.println(regions.length + " folding regions:");
            for (FoldingDescriptor region : regions) {
                int start = region.getRange().getStartOffset();
                int end = region.getRange().getEndOffset();
                System.out.println("  lines " + (StringUtil.offsetToLineNumber(file.getText(), start) + 1) + "-" + (StringUtil.offsetToLineNumber(file.getText(), end) + 1)
                        + " " + region.getRange() + " '" + placeholder.invoke(builder, region.getElement()) + "'"
                        + (Boolean.TRUE.equals(collapsed.invoke(builder, region.getElement())) ? " collapsed" : ""));
            }
        }
    }

    /**
     * The type hierarchy of the project type of that name, as its action opens it from the editor: the provider registered
     * for the language takes the type at the caret (on its name), creates its browser and activates it, which picks the
     * first view. Prints that view, then the other two, each node indented under its parent, the base type marked.
     */
    void hierarchy(@NotNull String typeName, @NotNull List<VirtualFile> projectFiles) {
        for (VirtualFile projectFile : projectFiles) {
            PsiFile file = PsiManager.getInstance(myProject).findFile(projectFile);
            // Takes the first named element in tree order that meets all of these: its name equals
            // typeName ignoring case, it has a name identifier and a hierarchy provider, and its
            // file's name starts with typeName and a dot.
            PsiNameIdentifierOwner type = file == null ? null : PsiTreeUtil.findChildrenOfType(file, PsiNameIdentifierOwner.class).stream()
                    .filter(named -> typeName.equalsIgnoreCase(named.getName()) && named.getNameIdentifier() != null
                            && HIERARCHY_PROVIDERS.forLanguage(named.getLanguage()) != null && file.getName().startsWith(typeName + ".")).findFirst().orElse(null);
            if (type == null) continue;
            // The caret sits at the start of the name, where the provider looks for its target.
            Editor editor = new EditorJobs(myProject).editor(file, type.getNameIdentifier().getTextRange().getStartOffset());
            // The context answers only the editor and the project; every other key gives null.
            DataContext context = dataId -> CommonDataKeys.EDITOR.getName().equals(dataId) ? editor : CommonDataKeys.PROJECT.getName().equals(dataId) ? myProject : null;
            HierarchyProvider provider = HIERARCHY_PROVIDERS.forLanguage(type.getLanguage());
            PsiElement target = provider.getTarget(context);
            // A file with the type but no target ends the search, and "no type" is printed.
            if (target == null) break;
            HierarchyBrowserBaseEx browser = (HierarchyBrowserBaseEx) provider.createHierarchyBrowser(target);
            provider.browserActivated(browser);
            // The view the browser activated comes first, then the other two in the order listed.
            List<String> views = new ArrayList<>(List.of(TypeHierarchyBrowserBase.TYPE_HIERARCHY_TYPE, TypeHierarchyBrowserBase.SUPERTYPES_HIERARCHY_TYPE,
                    TypeHierarchyBrowserBase.SUBTYPES_HIERARCHY_TYPE));
            views.remove(browser.getCurrentViewType());
            views.add(0, browser.getCurrentViewType());
            for (String view : views) {
                browser.changeView(view);
                // The view type is used as a MessageFormat pattern, with the type's name as its
                // argument.
                System.out.println(java.text.MessageFormat.format(view, ((PsiNamedElement) target).getName()) + ":");
                printHierarchy(browser, browser.getTreeStructure().getRootElement(), "  ");
            }
            return;
        }
        System.out.println("no type " + typeName);
    }

    /**
     * Prints a node, with " *" after the base type, then its children two spaces deeper.
     */
    private static void printHierarchy(@NotNull HierarchyBrowserBaseEx browser, @NotNull Object node, @NotNull String indent) {
        boolean base = node instanceof HierarchyNodeDescriptor && ((HierarchyNodeDescriptor) node).isBase();
        System.out.println(indent + node + (base ? " *" : ""));
        for (Object child : browser.getChildren(node)) printHierarchy(browser, child, indent + "  ");
    }

    /**
     * Delete, as the project view's Delete does it: the file is deleted in a write command, and the file system's
     * listeners hear of it (the plug-in's delete the file's companions). Prints each project file that is gone.
     */
    void delete(@NotNull VirtualFile file, @NotNull List<VirtualFile> projectFiles) {
        new EditorJobs(myProject).writeCommand(() -> {
            try {
                // this is the requestor of the deletion. An IOException leaves the command as an
                // IllegalStateException.
                file.delete(this);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        for (VirtualFile projectFile : projectFiles) {
            // Existence is checked on disk, so companions the listeners removed are printed too.
            if (!new File(projectFile.getPath()).exists()) System.out.println("deleted " + FileUtil.getRelativePath(new File(myProject.getBasePath()), new File(projectFile.getPath())));
        }
    }

    /**
     * The line markers of the file, as the highlighting pass collects them: every line marker provider registered for
     * the file's language gets each element, then all of them for its slow markers. Prints each marker's line and column,
     * element and tooltip.
     */
    @SuppressWarnings("rawtypes")
    void lineMarkers(@NotNull PsiFile file) {
        // Collects every element in tree order, leaves included, the file itself first.
        List<PsiElement> elements = new ArrayList<>();
        file.accept(new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                elements.add(element);
                super.visitElement(element);
            }
        });
        List<LineMarkerInfo> markers = new ArrayList<>();
        for (LineMarkerProvider provider : LINE_MARKER_PROVIDERS.allForLanguage(file.getLanguage())) {
            for (PsiElement element : elements) {
                // Each provider sees every element, then gets the whole list for slow markers. All
                // providers add to one list.
                LineMarkerInfo marker = provider.getLineMarkerInfo(element);
                if (marker != null) markers.add(marker);
            }
            provider.collectSlowLineMarkers(elements, markers);
        }
        System.out.println(markers.size() + " line markers:");
        for (LineMarkerInfo marker : markers) {
            int start = marker.getRange().getStartOffset();
            int line = StringUtil.offsetToLineNumber(file.getText(), start);
            // The column is the offset from the line's start plus 1: offset 25 on a line starting
            // at 20 prints column 6.
            System.out.println("  " + (line + 1) + ":" + (start - StringUtil.lineColToOffset(file.getText(), line, 0) + 1) + " "
                    + marker.getElement().getText() + ": " + marker.getLineMarkerTooltip());
        }
    }

    /**
     * Rename: the rename processor registered for the element at the caret picks the element to rename and adds what
     * is renamed with it (overriders...) and the conflicts; the references to each are found across the project's
     * files; then, in a write command, each processor renames its element, its references (and its files). Prints the
     * renamed files and the text of each changed file, and saves them. As IntelliJ's rename dialog, a new name that the
     * language's names validator refuses, or that the element itself refuses (a file: a name its folder already holds),
     * is refused before any processor runs.
     */
    void rename(@NotNull PsiFile file, int offset, @NotNull String newName, @NotNull List<VirtualFile> projectFiles) throws Exception {
        // no offset: the file itself, as the project view renames it
        PsiReference reference = offset < 0 ? null : file.findReferenceAt(offset);
        // An unresolved reference, or none, leaves target null for the fallback below.
        PsiElement target = offset < 0 ? file : reference != null ? reference.resolve() : null;
        // Falls back to the nearest named element around the leaf at the caret.
        if (target == null) target = PsiTreeUtil.getParentOfType(file.findElementAt(offset), PsiNamedElement.class);
        if (target == null) {
            System.out.println("nothing to rename at " + offset);
            return;
        }
        EditorJobs editorJobs = new EditorJobs(myProject);
        // A file rename has offset -1, so the caret goes to 0.
        Editor editor = editorJobs.editor(file, Math.max(offset, 0));
        PsiElement[] substituted = new PsiElement[1];
        // The processor may substitute another element; one that never calls back leaves null.
        RenamePsiElementProcessor.forElement(target).substituteElementToRename(target, editor, new Pass<PsiElement>() {
            @Override
            public void pass(PsiElement element) {
                substituted[0] = element;
            }
        });
        if (substituted[0] == null) {
            System.out.println("cannot rename " + target);
            return;
        }
        PsiElement element = substituted[0];
        // File system items skip the names validator; checkSetName checks their name instead.
        NamesValidator validator = element instanceof PsiFileSystemItem ? null : LanguageNamesValidation.INSTANCE.forLanguage(element.getLanguage());
        if (validator != null && !validator.isIdentifier(newName, myProject)) {
            Messages.showMessageDialog(null, "'" + newName + "' is not a valid identifier", "Rename", Messages.getErrorIcon());
            return;
        }
        // A refused name throws here, before anything is renamed.
        if (element instanceof PsiCheckedRenameElement) ((PsiCheckedRenameElement) element).checkSetName(newName);
        Map<PsiElement, String> allRenames = new LinkedHashMap<>();
        allRenames.put(element, newName);
        // This may add elements renamed together with this one. The map keeps insertion order, so
        // the chosen element is renamed first.
        RenamePsiElementProcessor.forElement(element).prepareRenaming(element, newName, allRenames, GlobalSearchScope.allScope(myProject));

        MultiMap<PsiElement, String> conflicts = new MultiMap<>();
        Map<VirtualFile, String> before = new LinkedHashMap<>();
        Map<VirtualFile, String> names = new LinkedHashMap<>();
        Map<PsiElement, List<UsageInfo>> usages = new LinkedHashMap<>();
        for (Map.Entry<PsiElement, String> rename : allRenames.entrySet()) {
            PsiElement renamed = rename.getKey();
            System.out.println("renaming " + ((PsiNamedElement) renamed).getName() + " to " + rename.getValue()
                    + " (" + renamed.getClass().getSimpleName() + " in " + renamed.getContainingFile().getName() + ")");
            // Conflicts from all renamed elements go into one map.
            RenamePsiElementProcessor.forElement(renamed).findExistingNameConflicts(renamed, rename.getValue(), conflicts);
            usages.put(renamed, new ArrayList<>());
        }
        java.util.Set<VirtualFile> markup = new java.util.HashSet<>();
        List<String> words = new ArrayList<>();
        // The search words are the current names of every element being renamed.
        for (PsiElement renamed : usages.keySet()) words.add(((PsiNamedElement) renamed).getName());
        for (VirtualFile projectFile : projectFiles) {
            names.put(projectFile, projectFile.getName());
            PsiFile other = PsiManager.getInstance(myProject).findFile(projectFile);
            if (other == null) continue;
            // The text before any change is kept for the comparison afterwards.
            before.put(projectFile, other.getText());
            // every tree of the file (a page's markup as well as its expressions); as IntelliJ's search by words, only
            // the elements whose text holds a name being renamed are asked for their references
            for (PsiFile root : other.getViewProvider().getAllFiles()) {
                root.accept(new PsiRecursiveElementWalkingVisitor() {
                    @Override
                    public void visitElement(@NotNull PsiElement each) {
                        // Returning here skips the children as well: their text is part of this
                        // element's, so none of them holds a name either.
                        if (words.stream().noneMatch(word -> StringUtil.containsIgnoreCase(each.getText(), word))) return;
                        for (PsiReference found : each.getReferences()) {
                            for (PsiElement renamed : usages.keySet()) {
                                // One reference can count as a usage of several renamed elements.
                                if (found.isReferenceTo(renamed)) {
                                    usages.get(renamed).add(new UsageInfo(found));
                                    if (root != other) markup.add(projectFile);
                                }
                            }
                        }
                        super.visitElement(each);
                    }
                });
            }
        }
        // A single conflict cancels the whole rename, before anything has changed.
        boolean conflicting = false;
        for (PsiElement key : conflicts.keySet()) {
            for (String conflict : conflicts.get(key)) {
                System.out.println("conflict: " + conflict);
                conflicting = true;
            }
        }
        if (conflicting) {
            // the conflicts dialog's default answer is Cancel
            System.out.println("rename cancelled");
            return;
        }

        // All elements and their usages are renamed in one write command, with the documents
        // committed inside it.
        editorJobs.writeCommand(() -> {
            for (Map.Entry<PsiElement, String> rename : allRenames.entrySet()) {
                List<UsageInfo> found = usages.get(rename.getKey());
                RenamePsiElementProcessor.forElement(rename.getKey()).renameElement(rename.getKey(), rename.getValue(), found.toArray(UsageInfo.EMPTY_ARRAY), null);
            }
            PsiDocumentManager.getInstance(myProject).commitAllDocuments();
        });
        for (Map.Entry<VirtualFile, String> entry : names.entrySet()) {
            // names holds each file's name from before; a renamed VirtualFile reports its new
            // name.
            if (!entry.getKey().getName().equals(entry.getValue())) System.out.println("renamed file " + entry.getValue() + " -> " + entry.getKey().getName());
        }
        for (VirtualFile projectFile : names.keySet()) {
            PsiFile changed = PsiManager.getInstance(myProject).findFile(projectFile);
            // a file whose markup tree holds renamed references shows the change in that tree
            if (changed != null && markup.contains(projectFile)) changed = changed.getViewProvider().getAllFiles().get(changed.getViewProvider().getAllFiles().size() - 1);
            if (changed == null || changed.getText().equals(before.get(projectFile))) continue;
            System.out.println("--- " + projectFile.getName());
            System.out.print(changed.getText());
            // The tree's text is written straight to disk.
            FileUtil.writeToFile(new File(projectFile.getPath()), changed.getText());
        }
        // the other trees of such a file are built again, from its new text
        for (VirtualFile changedMarkup : markup) ((PsiManagerEx) PsiManager.getInstance(myProject)).getFileManager().setViewProvider(changedMarkup, null);
    }

    /**
     * Introduce variable or constant: the handler the language's refactoring support hands out runs on an editor with
     * the caret at the offset, in a command; its choosers and the in-place name take the answers. Prints and saves the
     * changed file.
     */
    void introduce(@NotNull String kind, @NotNull PsiFile original, int offset) throws Exception {
        // smart pointers, which the introducers keep to their context, ask this point for anchors
        ExtensionsAreaImpl area = (ExtensionsAreaImpl) ApplicationManager.getApplication().getExtensionArea();
        // The point is registered only when missing, so a second introduce does not register it
        // twice.
        if (!area.hasExtensionPoint("com.intellij.smartPointer.anchorProvider")) {
            area.registerExtensionPoint("com.intellij.smartPointer.anchorProvider", "com.intellij.psi.impl.smartPointers.SmartPointerAnchorProvider", ExtensionPoint.Kind.INTERFACE);
        }
        // a fresh tree, built from the text: the one indexing left behind is bound to stubs
        ((PsiManagerEx) PsiManager.getInstance(myProject)).getFileManager().setViewProvider(original.getVirtualFile(), null);
        // This is the tree made afresh above; original is not used past this point.
        PsiFile file = PsiManager.getInstance(myProject).findFile(original.getVirtualFile());
        RefactoringSupportProvider provider = REFACTORING_SUPPORT.forLanguage(file.getLanguage());
        RefactoringActionHandler handler = provider == null ? null
                : kind.equals("constant") ? provider.getIntroduceConstantHandler() : provider.getIntroduceVariableHandler();
        if (handler == null) {
            System.out.println("no introduce " + kind + " for " + file.getLanguage());
            return;
        }
        Editor editor = new EditorJobs(myProject).editor(file, offset);
        String before = file.getText();
        CommandProcessor.getInstance().executeCommand(myProject, () -> {
            try {
                handler.invoke(myProject, editor, file, null);
            } catch (RuntimeException e) {
                // the core's command processor drops what a command throws
                System.err.println("[host] introduce " + kind + " failed:");
                e.printStackTrace();
            }
        }, "Introduce " + kind, null);
        PsiDocumentManager.getInstance(myProject).commitAllDocuments();
        // Formatting the introduced code waits until the documents are committed.
        reformatMarked(file);
        // An unchanged file is neither printed nor saved.
        if (file.getText().equals(before)) {
            System.out.println("[host] nothing introduced");
            return;
        }
        System.out.print(file.getText());
        FileUtil.writeToFile(new File(file.getVirtualFile().getPath()), file.getText());
    }

    /**
     * Change signature: the handler the language's refactoring support hands out finds the method at the caret and
     * shows its dialog, whose fields take the answers (Name=..., Parameters=Type name, Type name = default value...)
     * and which runs the refactoring on OK. Prints the text of each changed file, and saves it.
     */
    void changeSignature(@NotNull PsiFile file, int offset, @NotNull List<VirtualFile> projectFiles) throws Exception {
        RefactoringSupportProvider provider = REFACTORING_SUPPORT.forLanguage(file.getLanguage());
        ChangeSignatureHandler handler = provider == null ? null : provider.getChangeSignatureHandler();
        if (handler == null) {
            System.out.println("no change signature for " + file.getLanguage());
            return;
        }
        // The handler first finds the element at the caret, then the member it belongs to; either
        // may be null.
        PsiElement atCaret = handler.findTargetMember(file, new EditorJobs(myProject).editor(file, offset));
        PsiElement member = atCaret == null ? null : handler.findTargetMember(atCaret);
        if (member == null) {
            System.out.println(handler.getTargetNotFoundMessage());
            return;
        }
        // Every project file's text is taken before the dialog runs, so the changed files can be
        // found afterwards.
        Map<VirtualFile, String> before = new LinkedHashMap<>();
        for (VirtualFile projectFile : projectFiles) {
            PsiFile other = PsiManager.getInstance(myProject).findFile(projectFile);
            if (other != null) before.put(projectFile, other.getText());
        }
        handler.invoke(myProject, new PsiElement[]{member}, null);
        for (VirtualFile projectFile : before.keySet()) {
            PsiFile changed = PsiManager.getInstance(myProject).findFile(projectFile);
            if (changed == null || changed.getText().equals(before.get(projectFile))) continue;
            System.out.println("--- " + projectFile.getName());
            System.out.print(changed.getText());
            FileUtil.writeToFile(new File(projectFile.getPath()), changed.getText());
        }
    }

    /** IntelliJ's postponed formatting: reformats, in a write command, the nodes a change marked to reformat. */
    private void reformatMarked(@NotNull PsiFile file) {
        List<PsiElement> marked = new ArrayList<>();
        file.accept(new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                // A marked element is not walked into: reformatting its range covers its children.
                if (CodeEditUtil.isMarkedToReformat(element.getNode())) marked.add(element);
                else super.visitElement(element);
            }
        });
        if (marked.isEmpty()) return;
        new EditorJobs(myProject).writeCommand(() -> {
            for (PsiElement element : marked) {
                // The element is unmarked first, so it is not reformatted again.
                CodeEditUtil.markToReformat(element.getNode(), false);
                // with the white space after it, where the element meets the next one
                TextRange range = element.getTextRange();
                // The end is clipped to the text: an element at 40-50 in a 50-character file
                // reformats 40-50, not 40-51.
                CodeStyleManager.getInstance(myProject).reformatRange(file, range.getStartOffset(), Math.min(range.getEndOffset() + 1, file.getTextLength()));
            }
            PsiDocumentManager.getInstance(myProject).commitAllDocuments();
        });
    }

    /**
     * Generate: runs the generate action of that class (getters, setters, constructor...) on an editor with the caret at
     * the offset, or the language's implement or override handler for "implement" and "override"; the member chooser
     * takes its choice from the answers. Prints and saves the changed file.
     */
    void generate(@NotNull String kind, @Nullable String actionClass, @NotNull PsiFile file, int offset) throws Exception {
        EditorJobs editorJobs = new EditorJobs(myProject);
        Editor editor = editorJobs.editor(file, offset);
        String before = file.getText();
        if (kind.equals("implement") || kind.equals("override")) {
            LanguageCodeInsightActionHandler handler = (kind.equals("implement") ? IMPLEMENT_HANDLERS : OVERRIDE_HANDLERS).forLanguage(file.getLanguage());
            if (handler == null || !handler.isValidFor(editor, file)) {
                System.out.println("no " + kind + " handler here");
                return;
            }
            // A handler that asks to start in a write action runs inside a write command.
            if (handler.startInWriteAction()) editorJobs.writeCommand(() -> handler.invoke(myProject, editor, file));
            else handler.invoke(myProject, editor, file);
        } else if (actionClass != null) {
            // The action class is made through its no-argument constructor.
            AnAction action = (AnAction) Class.forName(actionClass).getDeclaredConstructor().newInstance();
            DataContext context = dataId -> CommonDataKeys.EDITOR.getName().equals(dataId) ? editor : CommonDataKeys.PROJECT.getName().equals(dataId) ? myProject : null;
            // The manager listens before the action runs, so the changes the action makes get
            // committed.
            listenToDocument(editor.getDocument());
            action.actionPerformed(new AnActionEvent(myProject, null, context));
        } else {
            System.out.println("no generate action " + kind);
            return;
        }
        PsiDocumentManager.getInstance(myProject).commitAllDocuments();
        if (file.getText().equals(before)) {
            System.out.println("nothing generated");
            return;
        }
        System.out.print(file.getText());
        FileUtil.writeToFile(new File(file.getVirtualFile().getPath()), file.getText());
    }

    /**
     * As in the IDE, the project's document manager hears the document's changes (those a template makes too) and
     * commits them by reparsing (the core's does not listen, and has no commit processor: the platform's commit thread
     * is put in); its event collector keeps the changes since the last commit, by which smart pointers follow them.
     */
    void listenToDocument(@NotNull Document document) {
        com.intellij.psi.impl.PsiDocumentManagerBase manager = (com.intellij.psi.impl.PsiDocumentManagerBase) PsiDocumentManager.getInstance(myProject);
        try {
            // commits happen when asked for, none in the background (the manager allows turning that off once)
            java.lang.reflect.Field background = com.intellij.psi.impl.PsiDocumentManagerBase.class.getDeclaredField("myPerformBackgroundCommit");
            background.setAccessible(true);
            if (background.getBoolean(manager)) manager.disableBackgroundCommit(myProject);
            java.lang.reflect.Field processor = com.intellij.psi.impl.PsiDocumentManagerBase.class.getDeclaredField("myDocumentCommitProcessor");
            processor.setAccessible(true);
            // The commit thread is put in only when the manager has no processor yet.
            if (processor.get(manager) == null) {
                java.lang.reflect.Constructor<?> commitThread = Class.forName("com.intellij.psi.impl.DocumentCommitThread").getDeclaredConstructor();
                commitThread.setAccessible(true);
                processor.set(manager, commitThread.newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The reflective setup runs on every call; the listeners are added once per document.
        if (document.getUserData(DOCUMENT_MANAGER_LISTENS) != null) return;
        document.putUserData(DOCUMENT_MANAGER_LISTENS, Boolean.TRUE);
        document.addDocumentListener(manager);
        document.addDocumentListener(manager.new PriorityEventCollector());
    }

    /**
     * Go to class or symbol: asks each contributor registered at the extension point for its names, keeps those the
     * pattern matches as the platform's chooser does (camel humps, a leading * for any prefix), and prints the items of
     * each with their place.
     */
    void gotoByName(@NotNull String extensionPoint, @NotNull String pattern) {
        // The leading "*" lets the pattern match anywhere in a name, case ignored: "Helper"
        // matches "AccountHelper".
        MinusculeMatcher matcher = NameUtil.buildMatcher("*" + pattern, NameUtil.MatchingCaseSensitivity.NONE);
        int found = 0;
        // A missing extension point finds nothing.
        if (ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(extensionPoint)) {
            for (Object extension : ApplicationManager.getApplication().getExtensionArea().getExtensionPoint(extensionPoint).getExtensionList()) {
                ChooseByNameContributor contributor = (ChooseByNameContributor) extension;
                String[] names = contributor.getNames(myProject, false);
                // Names are sorted ignoring case, and the set drops duplicates, so each name's
                // items are fetched once per contributor.
                java.util.Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
                for (String name : new java.util.LinkedHashSet<>(java.util.Arrays.asList(names))) {
                    if (!matcher.matches(name)) continue;
                    // Items are asked for with the pattern as typed, without the "*".
                    for (NavigationItem item : contributor.getItemsByName(name, pattern, myProject, false)) {
                        PsiElement element = item instanceof PsiElement ? (PsiElement) item : null;
                        PsiFile itemFile = element != null ? element.getContainingFile() : null;
                        // Items that are not PSI elements print with no place.
                        String where = itemFile == null ? "" : " at " + itemFile.getName() + ":"
                                + (StringUtil.offsetToLineNumber(itemFile.getText(), element.getTextRange().getStartOffset()) + 1);
                        System.out.println("  " + item.getName() + where);
                        found++;
                    }
                }
            }
        }
        System.out.println(found + " found for '" + pattern + "'");
    }

    /** Go to super: runs the language's go-to-super handler at the caret and prints where the editor it opens stands. */
    void gotoSuper(@NotNull PsiFile file, int offset) {
        Editor editor = new EditorJobs(myProject).editor(file, offset);
        LanguageCodeInsightActionHandler handler = GOTO_SUPER_HANDLERS.forLanguage(file.getLanguage());
        if (handler == null || !handler.isValidFor(editor, file)) {
            System.out.println("no go to super handler here");
            return;
        }
        Editor before = FileEditorManager.getInstance(myProject).getSelectedTextEditor();
        // This is -1 when no editor was selected.
        int beforeCaret = before == null ? -1 : before.getCaretModel().getOffset();
        handler.invoke(myProject, editor, file);
        Editor opened = FileEditorManager.getInstance(myProject).getSelectedTextEditor();
        // Nothing was found when no editor is open, or when the same editor is still selected with
        // its caret where it was.
        if (opened == null || opened == before && opened.getCaretModel().getOffset() == beforeCaret) {
            System.out.println("no super element");
            return;
        }
        PsiFile target = PsiDocumentManager.getInstance(myProject).getPsiFile(opened.getDocument());
        int caret = opened.getCaretModel().getOffset();
        PsiElement at = target == null ? null : target.findElementAt(caret);
        // Lines print 1-based.
        System.out.println("super: " + (target == null ? "?" : target.getName()) + ":" + (opened.getDocument().getLineNumber(caret) + 1)
                + (at == null ? "" : " " + at.getText()));
    }
}
