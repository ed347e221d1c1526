package host;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResult;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PlainPrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.hints.InlayInfo;
import com.intellij.codeInsight.hints.InlayParameterHintsProvider;
import com.intellij.lang.documentation.AbstractDocumentationProvider;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.DefaultLiveTemplatesProvider;
import com.intellij.codeInsight.template.impl.MacroCallNode;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.codeInsight.template.impl.VariableNode;
import com.intellij.codeInsight.template.postfix.templates.PostfixLiveTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.mock.MockApplication;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.TransactionGuardImpl;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentWriteAccessGuard;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.impl.source.resolve.FileContextUtil;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlTagNameProvider;
import com.intellij.xml.util.XmlTagUtil;

import java.awt.Color;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * IntelliJ's part of the editor jobs: an editor over a file's document with a caret; the completion run that calls the
 * contributors registered for the language at the caret; parameter info, parameter name hints and quick documentation
 * through the handlers registered for the language; live and postfix template expansion.
 */
final class EditorJobs {
    /**
     * Each extension is looked up by the language it is registered for.
     */
    private static final LanguageExtension<CompletionContributor> COMPLETION_CONTRIBUTORS = new LanguageExtension<>("com.intellij.completion.contributor");
    @SuppressWarnings("rawtypes")
    private static final LanguageExtension<ParameterInfoHandler> PARAMETER_INFO_HANDLERS = new LanguageExtension<>("com.intellij.codeInsight.parameterInfo");
    private static final LanguageExtension<InlayParameterHintsProvider> PARAMETER_HINTS_PROVIDERS = new LanguageExtension<>("com.intellij.codeInsight.parameterNameHints");
    private static final LanguageExtension<PostfixTemplateProvider> POSTFIX_TEMPLATE_PROVIDERS = new LanguageExtension<>("com.intellij.codeInsight.template.postfixTemplateProvider");
    private static final LanguageExtension<AbstractDocumentationProvider> DOCUMENTATION_PROVIDERS = new LanguageExtension<>("com.intellij.lang.documentationProvider");

    private final Project myProject;

    EditorJobs(@NotNull Project project) {
        myProject = project;
        // documents check this point before each change
        if (!ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint("com.intellij.documentWriteAccessGuard")) {
            // A second EditorJobs finds the point registered and leaves it.
            CoreApplicationEnvironment.registerApplicationExtensionPoint(ExtensionPointName.create("com.intellij.documentWriteAccessGuard"), DocumentWriteAccessGuard.class);
        }
        // committing a document asks it whether write actions may run
        if (TransactionGuard.getInstance() == null) {
            ((MockApplication) ApplicationManager.getApplication()).registerService(TransactionGuard.class, new TransactionGuardImpl());
        }
    }

    /**
     * The languages the registered language injectors put into the injection hosts of the tree: for each place, the
     * host, the range and the injected text (with the injector's prefix and suffix), then the injected file's tree.
     */
    void printInjections(@NotNull PsiFile root) {
        // With no injector point registered nothing is printed.
        if (!ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(LanguageInjector.EXTENSION_POINT_NAME)) return;
        for (PsiLanguageInjectionHost host : PsiTreeUtil.findChildrenOfType(root, PsiLanguageInjectionHost.class)) {
            for (LanguageInjector injector : LanguageInjector.EXTENSION_POINT_NAME.getExtensionList()) {
                injector.getLanguagesToInject(host, (language, range, prefix, suffix) -> {
                    // The range is relative to the host, so it is cut from the host's text.
                    String text = StringUtil.notNullize(prefix) + range.substring(host.getText()) + StringUtil.notNullize(suffix);
                    // Printed in file offsets: a host at 100 with range (3,8) prints (103,108).
                    System.out.println("injected " + language.getID() + " in " + host + " at " + range.shiftRight(host.getTextRange().getStartOffset()) + ": " + text);
                    // The fragment is parsed anew from the text, not taken from the IDE's injected
                    // trees.
                    System.out.print(DebugUtil.psiToString(PsiFileFactory.getInstance(myProject).createFileFromText("injected", language, text), false, true));
                });
            }
        }
    }

    /**
     * The fragment a registered language injector puts into the injection host at the offset (with the INSERT put at the
     * offset), as a file whose context is the host, and the offset in it; null where no injected fragment is.
     */
    Pair<PsiFile, Integer> injectedAt(@NotNull PsiFile file, int offset, @NotNull String insert) {
        // A list so the callback can hand its result out; only the first place found is kept.
        List<Pair<PsiFile, Integer>> found = new ArrayList<>();
        if (!ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(LanguageInjector.EXTENSION_POINT_NAME)) return null;
        // Every tree of the file is searched, so a host in any of its languages is found.
        for (PsiFile root : file.getViewProvider().getAllFiles()) {
            // Not strict: the element at the offset may itself be the host.
            PsiLanguageInjectionHost host = PsiTreeUtil.getParentOfType(root.findElementAt(offset), PsiLanguageInjectionHost.class, false);
            if (host == null) continue;
            for (LanguageInjector injector : LanguageInjector.EXTENSION_POINT_NAME.getExtensionList()) {
                injector.getLanguagesToInject(host, (language, range, prefix, suffix) -> {
                    TextRange inFile = range.shiftRight(host.getTextRange().getStartOffset());
                    // Both ends count, so a caret just after the fragment's last character is
                    // still inside it.
                    if (!found.isEmpty() || offset < inFile.getStartOffset() || offset > inFile.getEndOffset()) return;
                    // Offset in the injected text: with prefix "{", a fragment starting at 40 and
                    // the offset 45, at is 1 + 5 = 6.
                    int at = StringUtil.notNullize(prefix).length() + offset - inFile.getStartOffset();
                    String text = StringUtil.notNullize(prefix) + range.substring(host.getText()) + StringUtil.notNullize(suffix);
                    PsiFile injected = PsiFileFactory.getInstance(myProject).createFileFromText("injected", language, text.substring(0, at) + insert + text.substring(at));
                    // Ties the fragment to its host, so code asking the fragment for its context
                    // reaches the host's file.
                    injected.putUserData(FileContextUtil.INJECTED_IN_ELEMENT, SmartPointerManager.getInstance(myProject).createSmartPsiElementPointer(host));
                    found.add(Pair.create(injected, at));
                });
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** An editor over the file's document with the caret at the offset. */
    Editor editor(@NotNull PsiFile file, int offset) {
        Editor editor = new EditorImpl(PsiDocumentManager.getInstance(myProject).getDocument(file), false, myProject);
        editor.getCaretModel().moveToOffset(offset);
        return editor;
    }

    /**
     * Basic completion at the offset: puts the dummy identifier at the caret in a copy of the file, asks every contributor
     * for the language there, and prints what they add whose lookup string matches the prefix before the caret. With a
     * choice, inserts that lookup string in the real file, runs its insert handler, and prints the changed file.
     */
    void complete(@NotNull PsiFile file, int offset, String choice) {
        Editor editor = editor(file, offset);
        Document document = editor.getDocument();
        CompletionInitializationContext initContext = new CompletionInitializationContext(editor, file, CompletionType.BASIC);
        List<CompletionContributor> contributors = contributorsAt(file, offset);
        // A contributor may change the dummy identifier here, so this runs before the copy is
        // made.
        for (CompletionContributor contributor : contributors) contributor.beforeCompletion(initContext);

        String text = document.getText();
        // The copy holds the dummy identifier so the caret stands on an identifier even with an
        // empty prefix; the real file is not changed.
        PsiFile copy = PsiFileFactory.getInstance(myProject).createFileFromText(file.getName(), file.getLanguage(),
                text.substring(0, offset) + initContext.getDummyIdentifier() + text.substring(offset), false, true);
        ((PsiFileImpl) copy).setOriginalFile(file);
        // each tree of a template file's copy has the original's tree of its language as its original
        for (PsiFile root : copy.getViewProvider().getAllFiles()) {
            PsiFile originalRoot = file.getViewProvider().getPsi(root.getLanguage());
            if (root != copy && originalRoot != null) ((PsiFileImpl) root).setOriginalFile(originalRoot);
        }
        // in a fragment a language injector puts there (JSON in a Lightning attribute) completion runs in the fragment
        Pair<PsiFile, Integer> injected = injectedAt(file, offset, initContext.getDummyIdentifier());
        PsiElement position = injected != null ? injected.first.findElementAt(injected.second) : positionAt(copy, offset);
        if (position == null) {
            System.out.println("no element at " + offset);
            return;
        }
        // The prefix is the run of Java identifier characters before the caret: "foo.ba" at the
        // end gives "ba".
        int prefixStart = offset;
        while (prefixStart > 0 && Character.isJavaIdentifierPart(text.charAt(prefixStart - 1))) prefixStart--;
        String prefix = text.substring(prefixStart, offset);

        List<LookupElement> elements = new ArrayList<>();
        // The real file is the original; invocation count 1.
        CompletionParameters parameters = new CompletionParameters(position, file, CompletionType.BASIC, offset, 1, editor);
        CompletionResultSet result = new CompletionResultSet(new PlainPrefixMatcher(prefix), elements::add);
        // Contributors are chosen by the language at the position, which in an injected fragment
        // is the fragment's language; the ones asked before completion are those at the real
        // file's offset.
        fillVariants(COMPLETION_CONTRIBUTORS.allForLanguageOrAny(PsiUtilCore.findLanguageFromElement(position)), parameters, result,
                injected != null ? injected.first : copy, injected != null ? injected.second : offset);
        // List.sort is stable, so equal lookup strings keep the order the contributors added them
        // in, which NAME#N counts by.
        elements.sort(Comparator.comparing(LookupElement::getLookupString, String.CASE_INSENSITIVE_ORDER));

        if (choice == null) {
            System.out.println(elements.size() + " variants for '" + prefix + "' at " + position.getText().replace(initContext.getDummyIdentifier().trim(), "<caret>"));
            elements.forEach(element -> System.out.println("  " + present(element)));
            return;
        }
        // NAME, or NAME#N for the N-th variant of that lookup string
        int number = choice.contains("#") ? Integer.parseInt(choice.substring(choice.indexOf('#') + 1)) : 1;
        String name = choice.contains("#") ? choice.substring(0, choice.indexOf('#')) : choice;
        List<LookupElement> named = new ArrayList<>();
        for (LookupElement element : elements) {
            if (element.getLookupString().equals(name)) named.add(element);
        }
        // A case-insensitive match counts only when no exact one exists.
        if (named.isEmpty()) {
            for (LookupElement element : elements) {
                if (element.getLookupString().equalsIgnoreCase(name)) named.add(element);
            }
        }
        // N out of range, including 0 or below, chooses nothing.
        LookupElement chosen = number >= 1 && number <= named.size() ? named.get(number - 1) : null;
        if (chosen == null) {
            System.out.println("no variant " + choice);
            return;
        }
        LookupElement item = chosen;
        int start = prefixStart;
        writeCommand(() -> {
            // The prefix is replaced by the whole lookup string: prefix "ba" at 10..12 and "bar"
            // give 10..13, caret at 13.
            document.replaceString(start, offset, item.getLookupString());
            editor.getCaretModel().moveToOffset(start + item.getLookupString().length());
            // Committed before the insert handler so it sees trees that hold the inserted text,
            // and again after so its own edits reach the trees too.
            PsiDocumentManager.getInstance(myProject).commitDocument(document);
            // The completion character is '\n', as if Enter were pressed.
            item.handleInsert(new InsertionContext(editor, file, start, start + item.getLookupString().length(), '\n'));
            PsiDocumentManager.getInstance(myProject).commitDocument(document);
        });
        System.out.println("chose " + present(item) + ":");
        System.out.print(textWithCaret(editor));
    }

    /**
     * Parameter info at the offset: the handler for the language finds the argument list and its candidates, updates
     * them for the caret (current parameter, enabled ones, the one that fits), and presents each; prints one line per
     * candidate with the current parameter in [brackets].
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void parameterInfo(@NotNull PsiFile file, int offset) {
        Editor editor = editor(file, offset);
        // Only handlers registered for this language, none for any language.
        List<ParameterInfoHandler> handlers = PARAMETER_INFO_HANDLERS.allForLanguage(languageAt(file, offset));
        for (ParameterInfoHandler handler : handlers) {
            // A fresh context per handler, so one handler's items do not reach the next.
            HostParameterInfoContext context = new HostParameterInfoContext(file, offset, editor);
            Object owner = handler.findElementForParameterInfo(context);
            if (owner == null) continue;
            handler.showParameterInfo(owner, context);
            // A handler that sets no items is passed over.
            if (context.myItems == null) continue;
            context.myOwner = (PsiElement) owner;
            // All candidates start enabled; the update may disable some through
            // setUIComponentEnabled.
            context.myEnabled = new boolean[context.myItems.length];
            java.util.Arrays.fill(context.myEnabled, true);
            Object updated = handler.findElementForUpdatingParameterInfo(context);
            if (updated != null) handler.updateParameterInfo(updated, context);
            // A handler that removes its hint is passed over and the next one is tried.
            if (context.myRemoved) continue;
            System.out.println(context.myItems.length + " candidates at " + ((PsiElement) owner).getText() + ", current parameter " + context.myCurrentParameter + ":");
            for (int i = 0; i < context.myItems.length; i++) {
                // Each candidate gets its own UI context with its enabled flag, which updateUI may
                // change.
                HostParameterInfoUIContext ui = new HostParameterInfoUIContext(context.myCurrentParameter, context.myEnabled[i]);
                handler.updateUI(context.myItems[i], ui);
                // The matching candidate is found by identity with the highlighted one.
                System.out.println("  " + ui.myText + (ui.myEnabled ? "" : "  (disabled)") + (context.myItems[i] == context.myHighlighted ? "  (matches)" : ""));
            }
            // Only the first handler that shows something is printed.
            return;
        }
        System.out.println("no parameter info at " + offset);
    }

    /** Parameter name hints: asks the hints provider for the file's language at every element and prints each hint with its place. */
    void hints(@NotNull PsiFile file) {
        // Only the first provider for the language is asked.
        InlayParameterHintsProvider provider = PARAMETER_HINTS_PROVIDERS.forLanguage(file.getLanguage());
        if (provider == null) {
            System.out.println("no parameter hints for " + file.getLanguage());
            return;
        }
        List<InlayInfo> hints = new ArrayList<>();
        file.accept(new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                // Every element is visited, leaves included.
                hints.addAll(provider.getParameterHints(element));
                super.visitElement(element);
            }
        });
        // Stable sort: hints at one offset keep the order they were visited in.
        hints.sort(Comparator.comparingInt(InlayInfo::getOffset));
        String text = file.getText();
        for (InlayInfo hint : hints) {
            // Line and column are 0-based and printed 1-based: offset 25 on the line starting at
            // 20 (index 1) prints "2:6".
            int line = StringUtil.offsetToLineNumber(text, hint.getOffset());
            int column = hint.getOffset() - StringUtil.lineColToOffset(text, line, 0);
            String lineText = text.substring(StringUtil.lineColToOffset(text, line, 0), hint.getOffset()).trim();
            // The hint is shown inline between the trimmed text before it and the rest of its
            // line.
            System.out.println((line + 1) + ":" + (column + 1) + " " + hint.getText() + ":  " + lineText + "<" + hint.getText() + ":>" + text.substring(hint.getOffset(), Math.min(text.length(), text.indexOf('\n', hint.getOffset()) < 0 ? text.length() : text.indexOf('\n', hint.getOffset()))).trim());
        }
        if (hints.isEmpty()) System.out.println("no parameter hints");
    }

    /** Quick documentation: the element the reference at the offset resolves to (or the declaration there), and the HTML that the documentation provider generates for it. */
    void documentation(@NotNull PsiFile file, int offset) {
        PsiReference reference = file.findReferenceAt(offset);
        PsiElement original = file.findElementAt(offset);
        // A resolving reference wins; without a reference the named element around the leaf is
        // taken.
        PsiElement target = reference != null ? reference.resolve() : PsiTreeUtil.getParentOfType(original, PsiNamedElement.class);
        if (target == null) {
            System.out.println("nothing to document at " + offset);
            return;
        }
        // The provider is chosen by the language at the offset, the file's only when no element is
        // there.
        AbstractDocumentationProvider provider = DOCUMENTATION_PROVIDERS.forLanguage(original != null ? languageAt(file, offset) : file.getLanguage());
        String doc = provider == null ? null : provider.generateDoc(target, original);
        System.out.println(doc == null ? "no documentation for " + target : doc);
    }

    private static Language languageAt(@NotNull PsiFile file, int offset) {
        PsiElement element = file.findElementAt(offset);
        // An offset with no element, as at the end of the file, gives the file's language.
        return element != null ? PsiUtilCore.findLanguageFromElement(element) : file.getLanguage();
    }

    /** What parameter info keeps while it is shown: the candidates, the current parameter and which candidates are enabled or fit. */
    private final class HostParameterInfoContext implements CreateParameterInfoContext, UpdateParameterInfoContext {
        private final PsiFile myFile;
        private final int myOffset;
        private final Editor myEditor;
        Object[] myItems;
        PsiElement myOwner;
        boolean[] myEnabled;
        /**
         * -1 until the handler sets a current parameter.
         */
        int myCurrentParameter = -1;
        Object myHighlighted;
        boolean myRemoved;

        HostParameterInfoContext(PsiFile file, int offset, Editor editor) {
            myFile = file;
            myOffset = offset;
            myEditor = editor;
        }

        @Override
        public Project getProject() {
            return myProject;
        }

        @Override
        public PsiFile getFile() {
            return myFile;
        }

        @Override
        public int getOffset() {
            return myOffset;
        }

        @Override
        public Editor getEditor() {
            return myEditor;
        }

        @Override
        public int getParameterListStart() {
            // -1: no start of the parameter list is known here.
            return -1;
        }

        @Override
        public void setItemsToShow(Object[] items) {
            myItems = items;
        }

        @Override
        public void showHint(PsiElement element, int offset, ParameterInfoHandler handler) {
        }

        @Override
        public PsiElement getParameterOwner() {
            return myOwner;
        }

        @Override
        public void removeHint() {
            myRemoved = true;
        }

        @Override
        public void setCurrentParameter(int index) {
            myCurrentParameter = index;
        }

        @Override
        public Object[] getObjectsToView() {
            return myItems;
        }

        @Override
        public void setUIComponentEnabled(int index, boolean enabled) {
            // myEnabled is made in parameterInfo once the items are known, before the update phase
            // calls this.
            myEnabled[index] = enabled;
        }

        @Override
        public void setHighlightedParameter(Object parameter) {
            myHighlighted = parameter;
        }
    }

    /** One candidate's line: its text with the current parameter in [brackets]. */
    private static final class HostParameterInfoUIContext implements ParameterInfoUIContext {
        private final int myCurrentParameter;
        boolean myEnabled;
        String myText = "";

        HostParameterInfoUIContext(int currentParameter, boolean enabled) {
            myCurrentParameter = currentParameter;
            myEnabled = enabled;
        }

        @Override
        public int getCurrentParameterIndex() {
            return myCurrentParameter;
        }

        @Override
        public boolean isUIComponentEnabled() {
            return myEnabled;
        }

        @Override
        public void setUIComponentEnabled(boolean enabled) {
            myEnabled = enabled;
        }

        @Override
        public String setupUIComponentPresentation(String text, int highlightStartOffset, int highlightEndOffset, boolean isDisabled,
                                                   boolean strikeout, boolean isDisabledBeforeHighlight, Color background) {
            // Highlight 7..15 in "int a, String b" gives "int a, [String b]"; a negative start
            // gives the text without brackets.
            myText = highlightStartOffset < 0 ? text
                    : text.substring(0, highlightStartOffset) + "[" + text.substring(highlightStartOffset, highlightEndOffset) + "]" + text.substring(highlightEndOffset);
            return myText;
        }

        @Override
        public Color getDefaultParameterColor() {
            // No colour; nothing is drawn.
            return null;
        }
    }

    /**
     * Live template expansion: the word before the caret names the template; among the templates of the default
     * template sets with that name, the first one enabled in a context that holds at the word is started in its place.
     */
    void liveTemplate(@NotNull PsiFile file, int offset) throws Exception {
        String text = file.getText();
        int start = offset;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) start--;
        String key = text.substring(start, offset);
        Map<String, TemplateContextType> contexts = new HashMap<>();
        for (Object context : ExtensionPointName.create("com.intellij.liveTemplateContext").getExtensionList()) {
            // A later context with the same id replaces the earlier one; likewise for macros by
            // name.
            contexts.put(((TemplateContextType) context).getContextId(), (TemplateContextType) context);
        }
        Map<String, Macro> macros = new HashMap<>();
        for (Object macro : ExtensionPointName.create("com.intellij.liveTemplateMacro").getExtensionList()) {
            macros.put(((Macro) macro).getName(), (Macro) macro);
        }
        for (Object provider : ExtensionPointName.create("com.intellij.defaultLiveTemplatesProvider").getExtensionList()) {
            for (String path : ((DefaultLiveTemplatesProvider) provider).getDefaultLiveTemplateFiles()) {
                Element set;
                // The resource is looked up next to the provider's class with ".xml" added; a
                // missing one is skipped.
                try (InputStream stream = provider.getClass().getResourceAsStream(path + ".xml")) {
                    if (stream == null) continue;
                    set = JDOMUtil.load(stream);
                }
                for (Element element : set.getChildren("template")) {
                    // The name must match exactly, and the context is checked at the word's start,
                    // not at the caret.
                    if (!key.equals(element.getAttributeValue("name")) || !inContext(element, contexts, file, start)) continue;
                    Template template = TemplateManager.getInstance(myProject).createTemplate(key, set.getAttributeValue("group", ""), element.getAttributeValue("value", ""));
                    // A missing toReformat or alwaysStopAt reads as false.
                    template.setToReformat(Boolean.parseBoolean(element.getAttributeValue("toReformat")));
                    for (Element variable : element.getChildren("variable")) {
                        template.addVariable(variable.getAttributeValue("name"), parseExpression(variable.getAttributeValue("expression", ""), macros),
                                parseExpression(variable.getAttributeValue("defaultValue", ""), macros), Boolean.parseBoolean(variable.getAttributeValue("alwaysStopAt")));
                    }
                    Editor editor = editor(file, offset);
                    int keyStart = start;
                    writeCommand(() -> {
                        // The key is removed before the template starts, so the template text
                        // takes its place; the commit brings the trees in line first.
                        editor.getDocument().replaceString(keyStart, offset, "");
                        editor.getCaretModel().moveToOffset(keyStart);
                        PsiDocumentManager.getInstance(myProject).commitDocument(editor.getDocument());
                        TemplateManager.getInstance(myProject).startTemplate(editor, template);
                    });
                    System.out.println("expanded " + set.getAttributeValue("group") + " template " + key + ":");
                    System.out.print(textWithCaret(editor));
                    // Only the first matching template is expanded.
                    return;
                }
            }
        }
        System.out.println("no live template " + key + " here");
    }

    /** Whether one of the contexts the template is enabled in (an option with value true) holds at the offset. */
    private static boolean inContext(Element template, Map<String, TemplateContextType> contexts, PsiFile file, int offset) {
        Element context = template.getChild("context");
        // A template with no context element never applies.
        if (context == null) return false;
        for (Element option : context.getChildren("option")) {
            TemplateContextType type = contexts.get(option.getAttributeValue("name"));
            if (type != null && Boolean.parseBoolean(option.getAttributeValue("value")) && type.isInContext(file, offset)) return true;
        }
        return false;
    }

    /** A template variable's expression: "text", a variable name, or a macro call {@code name(arg, ...)}; null when empty. */
    private static Expression parseExpression(String text, Map<String, Macro> macros) {
        text = text.trim();
        if (text.isEmpty()) return null;
        // Quoted text: "\"abc\"" gives abc; the length check keeps a lone quote from counting as
        // empty text.
        if (text.startsWith("\"") && text.endsWith("\"") && text.length() > 1) return new TextExpression(text.substring(1, text.length() - 1));
        int paren = text.indexOf('(');
        // Without a trailing call it is a variable reference, e.g. "NAME".
        if (paren < 0 || !text.endsWith(")")) return new VariableNode(text, null);
        Macro macro = macros.get(text.substring(0, paren).trim());
        // An unknown macro throws and ends the expansion.
        if (macro == null) throw new IllegalArgumentException("no macro " + text.substring(0, paren));
        MacroCallNode call = new MacroCallNode(macro);
        String arguments = text.substring(paren + 1, text.length() - 1);
        int depth = 0;
        int from = 0;
        // A virtual ',' past the end closes the last argument; only commas at depth 0 split, so
        // "a(b, c), d" gives two arguments.
        for (int i = 0; i <= arguments.length(); i++) {
            char c = i < arguments.length() ? arguments.charAt(i) : ',';
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (c == ',' && depth == 0) {
                Expression argument = parseExpression(arguments.substring(from, i), macros);
                // Empty arguments are dropped, so "f()" has none.
                if (argument != null) call.addParameter(argument);
                from = i + 1;
            }
        }
        return call;
    }

    /**
     * Postfix template expansion: the caret stands after {@code expr.key}; the key is taken out, the postfix template
     * provider for the language checks a copy of the file, and the template with that key that applies there expands.
     */
    void postfixTemplate(@NotNull PsiFile file, int offset) {
        String text = file.getText();
        int start = offset;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) start--;
        // The key includes the dot: for "list.for" before the caret the key is ".for".
        String key = "." + text.substring(start, offset);
        if (start == 0 || text.charAt(start - 1) != '.') {
            System.out.println("no postfix key before the caret");
            return;
        }
        // Providers are chosen by the language at the dot.
        for (PostfixTemplateProvider provider : POSTFIX_TEMPLATE_PROVIDERS.allForLanguage(languageAt(file, start - 1))) {
            for (PostfixTemplate template : provider.getTemplates()) {
                // Keys match case-insensitively.
                if (!template.getKey().equalsIgnoreCase(key)) continue;
                Editor editor = editor(file, offset);
                // The dot goes too, so the caret ends where the dot was.
                int newOffset = start - 1;
                writeCommand(() -> {
                    editor.getDocument().replaceString(newOffset, offset, "");
                    editor.getCaretModel().moveToOffset(newOffset);
                    PsiDocumentManager.getInstance(myProject).commitDocument(editor.getDocument());
                });
                PsiFile edited = reread(file);
                // The provider checks a copy, so the check does not touch the edited file.
                PsiFile copy = provider.preCheck(PostfixLiveTemplate.copyFile(edited, editor.getDocument().getText()), editor, newOffset);
                // The element before the caret; Math.max keeps the offset at 0 or more at the file
                // start.
                PsiElement context = copy.findElementAt(Math.max(0, newOffset - 1));
                Document copyDocument = copy.getViewProvider().getDocument();
                if (context == null || copyDocument == null || !template.isApplicable(context, copyDocument, newOffset)) {
                    System.out.println("postfix template " + key + " does not apply here");
                    return;
                }
                // the document manager hears the edits from here on: the provider's commit reparses, its pointer follows
                new RefactorJobs(myProject).listenToDocument(editor.getDocument());
                writeCommand(() -> {
                    provider.preExpand(edited, editor);
                    // Read again after preExpand, which may have changed the document, and taken
                    // at the caret as it stands then.
                    PsiElement realContext = reread(edited).findElementAt(Math.max(0, editor.getCaretModel().getOffset() - 1));
                    if (realContext != null) template.expand(realContext, editor);
                    // Committed before afterExpand so the provider sees the expanded text in the
                    // trees.
                    PsiDocumentManager.getInstance(myProject).commitDocument(editor.getDocument());
                    provider.afterExpand(edited, editor);
                });
                System.out.println("expanded postfix template " + key + ":");
                System.out.print(textWithCaret(editor));
                return;
            }
        }
        System.out.println("no postfix template " + key);
    }

    /** The file's trees read again from its document, which a commit here does not bring them in line with (as the fix job does). */
    @NotNull
    private PsiFile reread(@NotNull PsiFile file) {
        ((PsiManagerEx) PsiManager.getInstance(myProject)).getFileManager().setViewProvider(file.getVirtualFile(), null);
        return PsiManager.getInstance(myProject).findFile(file.getVirtualFile());
    }

    /** Runs the change as a command in a write action, as the editor does with what the user types. */
    void writeCommand(@NotNull Runnable change) {
        // Failures are caught inside the write action and rethrown after the command ends, so the
        // command and the write action finish first.
        Throwable[] failure = new Throwable[1];
        CommandProcessor.getInstance().executeCommand(myProject, () -> ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                change.run();
            } catch (RuntimeException | Error e) {
                failure[0] = e;
            }
        }), null, null);
        if (failure[0] instanceof RuntimeException) throw (RuntimeException) failure[0];
        if (failure[0] instanceof Error) throw (Error) failure[0];
    }

    /**
     * The element at the offset: in a file with several trees (a template file), the one of the innermost language there,
     * that is of the last tree whose element at the offset is its own and no fragment of another language.
     */
    private static PsiElement positionAt(@NotNull PsiFile file, int offset) {
        List<PsiFile> roots = file.getViewProvider().getAllFiles();
        // From the last tree to the first, so the innermost language wins.
        for (int i = roots.size() - 1; i >= 0; i--) {
            PsiElement element = roots.get(i).findElementAt(offset);
            if (element != null && !(element instanceof OuterLanguageElement)) return element;
        }
        // When every tree has only an outer-language element there, or none, the main tree's
        // element is taken.
        return file.findElementAt(offset);
    }

    /**
     * What the XML support adds in markup: at a tag name, the names the tag name providers give; at an attribute name,
     * the attributes the tag's descriptor declares that the tag does not have yet.
     */
    private static void addXmlNameVariants(@NotNull PsiElement position, @NotNull CompletionResultSet result) {
        // Only XML name tokens get names.
        if (position.getNode().getElementType() != XmlTokenType.XML_NAME) return;
        // Only the start tag's name, not the end tag's.
        if (position.getParent() instanceof XmlTag && XmlTagUtil.getStartTagNameElement((XmlTag) position.getParent()) == position) {
            XmlTag tag = (XmlTag) position.getParent();
            List<LookupElement> names = new ArrayList<>();
            if (ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(XmlTagNameProvider.EP_NAME)) {
                for (XmlTagNameProvider provider : XmlTagNameProvider.EP_NAME.getExtensionList()) {
                    provider.addTagNameVariants(names, tag, tag.getNamespacePrefix());
                }
            }
            result.addAllElements(names);
        } else if (position.getParent() instanceof XmlAttribute) {
            XmlTag tag = ((XmlAttribute) position.getParent()).getParent();
            XmlElementDescriptor descriptor = tag.getDescriptor();
            if (descriptor == null) return;
            for (XmlAttributeDescriptor attribute : descriptor.getAttributesDescriptors(tag)) {
                // Attributes the tag already has are not offered.
                if (tag.getAttribute(attribute.getName()) == null) result.addElement(LookupElementBuilder.create(attribute.getName()));
            }
        }
    }

    /** What the platform adds last, for any language: the variants of the reference at the caret. */
    /**
     * Asks each contributor in turn, then the XML names and the reference's variants (the platform's last contributor).
     * A contributor may run the ones after it itself (runRemainingContributors): then they don't run again.
     */
    private static void fillVariants(List<CompletionContributor> contributors, CompletionParameters parameters, CompletionResultSet result, PsiFile copy, int offset) {
        // An array so the callback can set it.
        boolean[] handedOver = {false};
        // Stops once a contributor has handed over the rest or the result is stopped.
        for (int i = 0; i < contributors.size() && !handedOver[0] && !result.isStopped(); i++) {
            List<CompletionContributor> rest = contributors.subList(i + 1, contributors.size());
            result.setRemainingContributors((restParameters, consumer) -> {
                handedOver[0] = true;
                // The rest run in a new result set with the same matcher; that call also adds the
                // XML and reference variants, so the outer call skips them.
                fillVariants(rest, restParameters, new CompletionResultSet(result.getPrefixMatcher(), element -> consumer.consume(CompletionResult.wrap(element))), copy, offset);
            });
            contributors.get(i).fillCompletionVariants(parameters, result);
        }
        // Cleared so a later call on the result does not run the rest again.
        result.setRemainingContributors(null);
        if (handedOver[0] || result.isStopped()) return;
        addXmlNameVariants(parameters.getPosition(), result);
        // The reference is taken from the copy, where the dummy identifier stands at the offset.
        if (!result.isStopped()) addReferenceVariants(copy.getViewProvider().findReferenceAt(offset), result);
    }

    /**
     * A variant is added as it is when a lookup element, by name when a named element, else by its
     * text; null variants are skipped.
     */
    private static void addReferenceVariants(PsiReference reference, CompletionResultSet result) {
        if (reference == null) return;
        for (Object variant : reference.getVariants()) {
            if (variant instanceof LookupElement) result.addElement((LookupElement) variant);
            else if (variant instanceof PsiNamedElement) result.addElement(LookupElementBuilder.create((PsiNamedElement) variant));
            else if (variant != null) result.addElement(LookupElementBuilder.create(variant.toString()));
        }
    }

    /** The contributors for the language at the offset, then those for any language. */
    private static List<CompletionContributor> contributorsAt(@NotNull PsiFile file, int offset) {
        PsiElement element = file.findElementAt(offset);
        Language language = element != null ? PsiUtilCore.findLanguageFromElement(element) : file.getLanguage();
        return COMPLETION_CONTRIBUTORS.allForLanguageOrAny(language);
    }

    private static String present(@NotNull LookupElement element) {
        LookupElementPresentation presentation = new LookupElementPresentation();
        element.renderElement(presentation);
        // Item text falls back to the lookup string; tail text is appended, and type text only
        // when not empty.
        String text = presentation.getItemText() != null ? presentation.getItemText() : element.getLookupString();
        if (presentation.getTailText() != null) text += presentation.getTailText();
        if (presentation.getTypeText() != null && !presentation.getTypeText().isEmpty()) text += " : " + presentation.getTypeText();
        return text;
    }

    private static String textWithCaret(@NotNull Editor editor) {
        String text = editor.getDocument().getText();
        int caret = editor.getCaretModel().getOffset();
        // The caret shows as <caret> in the printed text.
        return text.substring(0, caret) + "<caret>" + text.substring(caret);
    }
}
