package host;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageExtension;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.lang.folding.LanguageFolding;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import com.intellij.lang.LanguageCodeInsightActionHandler;
import com.intellij.mock.MockProject;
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
import com.intellij.openapi.util.Pass;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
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

    private final Project myProject;

    RefactorJobs(@NotNull Project project) {
        myProject = project;
    }

    /** The structure view of the file: each node's presentable text, indented by its depth. */
    void structure(@NotNull PsiFile file) {
        PsiStructureViewFactory factory = STRUCTURE_VIEW_FACTORIES.forLanguage(file.getLanguage());
        StructureViewBuilder builder = factory == null ? null : factory.getStructureViewBuilder(file);
        if (!(builder instanceof TreeBasedStructureViewBuilder)) {
            System.out.println("no structure view for " + file.getName());
            return;
        }
        print(((TreeBasedStructureViewBuilder) builder).createStructureViewModel(null).getRoot(), "");
    }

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
            FoldingDescriptor[] regions = (FoldingDescriptor[]) type.getMethod("buildFoldRegions", PsiElement.class, Document.class, boolean.class)
                    .invoke(builder, file, document, false);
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
     * Rename: the rename processor registered for the element at the caret picks the element to rename and adds what
     * is renamed with it (overriders...) and the conflicts; the references to each are found across the project's
     * files; then, in a write command, each processor renames its element, its references (and its files). Prints the
     * renamed files and the text of each changed file, and saves them.
     */
    void rename(@NotNull PsiFile file, int offset, @NotNull String newName, @NotNull List<VirtualFile> projectFiles) throws Exception {
        HostPomModel.install((MockProject) myProject);
        PsiReference reference = file.findReferenceAt(offset);
        PsiElement target = reference != null ? reference.resolve() : null;
        if (target == null) target = PsiTreeUtil.getParentOfType(file.findElementAt(offset), PsiNamedElement.class);
        if (target == null) {
            System.out.println("nothing to rename at " + offset);
            return;
        }
        EditorJobs editorJobs = new EditorJobs(myProject);
        Editor editor = editorJobs.editor(file, offset);
        PsiElement[] substituted = new PsiElement[1];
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
        Map<PsiElement, String> allRenames = new LinkedHashMap<>();
        allRenames.put(element, newName);
        RenamePsiElementProcessor.forElement(element).prepareRenaming(element, newName, allRenames, GlobalSearchScope.allScope(myProject));

        MultiMap<PsiElement, String> conflicts = new MultiMap<>();
        Map<VirtualFile, String> before = new LinkedHashMap<>();
        Map<VirtualFile, String> names = new LinkedHashMap<>();
        Map<PsiElement, List<UsageInfo>> usages = new LinkedHashMap<>();
        for (Map.Entry<PsiElement, String> rename : allRenames.entrySet()) {
            PsiElement renamed = rename.getKey();
            System.out.println("renaming " + ((PsiNamedElement) renamed).getName() + " to " + rename.getValue()
                    + " (" + renamed.getClass().getSimpleName() + " in " + renamed.getContainingFile().getName() + ")");
            RenamePsiElementProcessor.forElement(renamed).findExistingNameConflicts(renamed, rename.getValue(), conflicts);
            usages.put(renamed, new ArrayList<>());
        }
        for (VirtualFile projectFile : projectFiles) {
            names.put(projectFile, projectFile.getName());
            PsiFile other = PsiManager.getInstance(myProject).findFile(projectFile);
            if (other == null) continue;
            before.put(projectFile, other.getText());
            other.accept(new PsiRecursiveElementWalkingVisitor() {
                @Override
                public void visitElement(@NotNull PsiElement each) {
                    for (PsiReference found : each.getReferences()) {
                        for (PsiElement renamed : usages.keySet()) {
                            if (found.isReferenceTo(renamed)) usages.get(renamed).add(new UsageInfo(found));
                        }
                    }
                    super.visitElement(each);
                }
            });
        }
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

        editorJobs.writeCommand(() -> {
            for (Map.Entry<PsiElement, String> rename : allRenames.entrySet()) {
                List<UsageInfo> found = usages.get(rename.getKey());
                RenamePsiElementProcessor.forElement(rename.getKey()).renameElement(rename.getKey(), rename.getValue(), found.toArray(UsageInfo.EMPTY_ARRAY), null);
            }
            PsiDocumentManager.getInstance(myProject).commitAllDocuments();
        });
        for (Map.Entry<VirtualFile, String> entry : names.entrySet()) {
            if (!entry.getKey().getName().equals(entry.getValue())) System.out.println("renamed file " + entry.getValue() + " -> " + entry.getKey().getName());
        }
        for (VirtualFile projectFile : names.keySet()) {
            PsiFile changed = PsiManager.getInstance(myProject).findFile(projectFile);
            if (changed == null || changed.getText().equals(before.get(projectFile))) continue;
            System.out.println("--- " + projectFile.getName());
            System.out.print(changed.getText());
            FileUtil.writeToFile(new File(projectFile.getPath()), changed.getText());
        }
    }

    /**
     * Generate: runs the generate action of that class (getters, setters, constructor...) on an editor with the caret at
     * the offset, or the language's implement or override handler for "implement" and "override"; the member chooser
     * takes its choice from the answers. Prints and saves the changed file.
     */
    void generate(@NotNull String kind, @Nullable String actionClass, @NotNull PsiFile file, int offset) throws Exception {
        HostPomModel.install((MockProject) myProject);
        EditorJobs editorJobs = new EditorJobs(myProject);
        Editor editor = editorJobs.editor(file, offset);
        String before = file.getText();
        if (kind.equals("implement") || kind.equals("override")) {
            LanguageCodeInsightActionHandler handler = (kind.equals("implement") ? IMPLEMENT_HANDLERS : OVERRIDE_HANDLERS).forLanguage(file.getLanguage());
            if (handler == null || !handler.isValidFor(editor, file)) {
                System.out.println("no " + kind + " handler here");
                return;
            }
            if (handler.startInWriteAction()) editorJobs.writeCommand(() -> handler.invoke(myProject, editor, file));
            else handler.invoke(myProject, editor, file);
        } else if (actionClass != null) {
            AnAction action = (AnAction) Class.forName(actionClass).getDeclaredConstructor().newInstance();
            DataContext context = dataId -> CommonDataKeys.EDITOR.getName().equals(dataId) ? editor : CommonDataKeys.PROJECT.getName().equals(dataId) ? myProject : null;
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
     * Go to class or symbol: asks each contributor registered at the extension point for its names, keeps those the
     * pattern matches as the platform's chooser does (camel humps, a leading * for any prefix), and prints the items of
     * each with their place.
     */
    void gotoByName(@NotNull String extensionPoint, @NotNull String pattern) {
        MinusculeMatcher matcher = NameUtil.buildMatcher("*" + pattern, NameUtil.MatchingCaseSensitivity.NONE);
        int found = 0;
        if (ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(extensionPoint)) {
            for (Object extension : ApplicationManager.getApplication().getExtensionArea().getExtensionPoint(extensionPoint).getExtensionList()) {
                ChooseByNameContributor contributor = (ChooseByNameContributor) extension;
                String[] names = contributor.getNames(myProject, false);
                java.util.Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
                for (String name : new java.util.LinkedHashSet<>(java.util.Arrays.asList(names))) {
                    if (!matcher.matches(name)) continue;
                    for (NavigationItem item : contributor.getItemsByName(name, pattern, myProject, false)) {
                        PsiElement element = item instanceof PsiElement ? (PsiElement) item : null;
                        PsiFile itemFile = element != null ? element.getContainingFile() : null;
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
        int beforeCaret = before == null ? -1 : before.getCaretModel().getOffset();
        handler.invoke(myProject, editor, file);
        Editor opened = FileEditorManager.getInstance(myProject).getSelectedTextEditor();
        if (opened == null || opened == before && opened.getCaretModel().getOffset() == beforeCaret) {
            System.out.println("no super element");
            return;
        }
        PsiFile target = PsiDocumentManager.getInstance(myProject).getPsiFile(opened.getDocument());
        int caret = opened.getCaretModel().getOffset();
        PsiElement at = target == null ? null : target.findElementAt(caret);
        System.out.println("super: " + (target == null ? "?" : target.getName()) + ":" + (opened.getDocument().getLineNumber(caret) + 1)
                + (at == null ? "" : " " + at.getText()));
    }
}
