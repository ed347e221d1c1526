package host;

import com.intellij.codeInsight.daemon.ProblemHighlightFilter;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.AnnotationHolderImpl;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.intention.IntentionActionBean;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.codeInspection.InspectionSuppressor;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.LanguageExtension;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiErrorElement;
import com.intellij.codeInsight.highlighting.HighlightErrorFilter;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * IntelliJ's highlighting pass and its quick-fix and intention runner, as the host plays them: every annotator
 * registered for the file's language sees each element of the file, then the highlight visitors and the enabled
 * inspections run; a chosen fix or intention is applied in a write command.
 */
final class Highlighting {
    private static final String ANNOTATOR_EP = "com.intellij.annotator";
    private static final String HIGHLIGHT_VISITOR_EP = "com.intellij.highlightVisitor";
    private static final String FILTER_EP = "com.intellij.problemHighlightFilter";
    private static final String SUPPRESSOR_EP = "com.intellij.lang.inspectionSuppressor";
    private static final String INTENTION_EP = "com.intellij.intentionAction";
    private static final String ERROR_FILTER_EP = "com.intellij.highlightErrorFilter";
    private static final String ANCHOR_PROVIDER_EP = "com.intellij.smartPointer.anchorProvider";
    private static final String COLOR_PAGE_EP = "com.intellij.colorSettingsPage";

    private final Project myProject;
    /** The annotations of the last pass that carry text attributes (the colouring), in the annotators' order. */
    private final List<Annotation> myColored = new ArrayList<>();

    Highlighting(@NotNull Project project) {
        myProject = project;
        // Smart pointers, which fixes keep to their elements, ask this point for anchors.
        ExtensionsAreaImpl area = (ExtensionsAreaImpl) ApplicationManager.getApplication().getExtensionArea();
        // Registered only once, so a second instance reuses the point.
        if (!area.hasExtensionPoint(ANCHOR_PROVIDER_EP)) {
            area.registerExtensionPoint(ANCHOR_PROVIDER_EP, "com.intellij.psi.impl.smartPointers.SmartPointerAnchorProvider", ExtensionPoint.Kind.INTERFACE);
        }
    }

    /** A problem found in the file: its range, severity, message and the fixes offered for it. */
    static final class Problem {
        final TextRange range;
        final HighlightSeverity severity;
        final String message;
        final List<Fix> fixes = new ArrayList<>();

        Problem(@NotNull TextRange range, @NotNull HighlightSeverity severity, @NotNull String message) {
            this.range = range;
            this.severity = severity;
            this.message = message;
        }
    }

    /** A fix of a problem: an intention, or a quick fix with the problem it was registered for. */
    static final class Fix {
        final Object action;
        final ProblemDescriptor descriptor;

        /**
         * The descriptor may be null; it is used only when a quick fix is applied.
         */
        Fix(@NotNull Object action, ProblemDescriptor descriptor) {
            this.action = action;
            this.descriptor = descriptor;
        }

        String name() {
            // An action is either an intention or a quick fix; anything else fails the cast.
            return action instanceof IntentionAction ? ((IntentionAction) action).getText() : ((LocalQuickFix) action).getName();
        }
    }

    /** The problems of the file, by offset; none where a problem filter turns the file down. */
    @NotNull
    List<Problem> highlight(@NotNull PsiFile file) {
        List<Problem> problems = new ArrayList<>();
        // Cleared before any early return, so a file that a filter turns down leaves no colouring
        // from an earlier pass.
        myColored.clear();
        for (Object filter : extensions(FILTER_EP)) {
            // One refusing filter is enough; the file then has no problems at all.
            if (!((ProblemHighlightFilter) filter).shouldHighlight(file)) return problems;
        }
        List<PsiElement> elements = elements(file);

        AnnotationHolderImpl annotations = new AnnotationHolderImpl();
        // Every tree of the file (a template file has two) is annotated by the annotators of its language.
        for (PsiFile root : file.getViewProvider().getAllFiles()) {
            for (Annotator annotator : new LanguageExtension<Annotator>(ANNOTATOR_EP).allForLanguage(root.getLanguage())) {
                for (PsiElement element : root == file ? elements : elements(root)) annotator.annotate(element, annotations);
            }
        }
        // The syntax errors of every tree, but those an error filter hides (markup that a template's expressions split).
        for (PsiFile root : file.getViewProvider().getAllFiles()) {
            for (PsiElement element : root == file ? elements : elements(root)) {
                if (element instanceof PsiErrorElement && shown((PsiErrorElement) element)) {
                    problems.add(new Problem(element.getTextRange(), HighlightSeverity.ERROR, ((PsiErrorElement) element).getErrorDescription()));
                }
            }
        }
        for (Annotation annotation : annotations) {
            // Colour is kept whether or not the annotation also reports a problem.
            if (annotation.getTextAttributes() != null) myColored.add(annotation);
            // An annotation without a message only colours its range.
            if (annotation.getMessage() == null) continue;
            Problem problem = new Problem(new TextRange(annotation.getStartOffset(), annotation.getEndOffset()), annotation.getSeverity(), annotation.getMessage());
            // Each quick fix keeps the descriptor it came with, which applying it needs.
            for (Annotation.QuickFixInfo info : annotation.getQuickFixes()) problem.fixes.add(new Fix(info.quickFix, info.descriptor));
            problems.add(problem);
        }

        for (Object registered : extensions(HIGHLIGHT_VISITOR_EP)) {
            // The registered visitor acts as a prototype: each pass analyses with its own copy, so
            // state kept during analysis stays off the shared instance.
            HighlightVisitor visitor = ((HighlightVisitor) registered).clone();
            if (!visitor.suitableForFile(file)) continue;
            HighlightInfoHolder holder = new HighlightInfoHolder(file);
            // The elements are visited inside analyze, so whatever the visitor sets up for the
            // file holds while they are visited.
            visitor.analyze(file, true, holder, () -> elements.forEach(visitor::visit));
            for (int i = 0; i < holder.size(); i++) {
                HighlightInfo info = holder.get(i);
                // A visitor's info may carry no description; the message is then empty.
                problems.add(new Problem(new TextRange(info.startOffset, info.endOffset), info.getSeverity(), StringUtil.notNullize(info.getDescription())));
            }
        }

        InspectionProfile profile = InspectionProjectProfileManager.getInstance(myProject).getCurrentProfile();
        // Every tree of the file (a template file has two): the tools of the tree's language over all its elements, and the
        // tools of each other language met in the tree (an expression language inside markup) over that language's elements.
        for (PsiFile root : file.getViewProvider().getAllFiles()) {
            List<PsiElement> rootElements = root == file ? elements : elements(root);
            Map<String, List<PsiElement>> byLanguage = new LinkedHashMap<>();
            byLanguage.put(root.getLanguage().getID(), rootElements);
            for (PsiElement element : rootElements) {
                // Elements of the root's own language stay only in the root's group; each other
                // language gets its own list, in order of first appearance.
                if (element.getLanguage() != root.getLanguage()) byLanguage.computeIfAbsent(element.getLanguage().getID(), id -> new ArrayList<>()).add(element);
            }
            for (Map.Entry<String, List<PsiElement>> group : byLanguage.entrySet()) {
                // The root's own group is found by identity, not by content: it is the very list
                // put in first, so it takes every enabled tool of the root, while each other
                // group, always a fresh list, takes only the tools of its language.
                for (LocalInspectionTool tool : group.getValue() == rootElements ? profile.getEnabledTools(root) : profile.getEnabledToolsForLanguage(group.getKey())) {
                    ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(myProject), root, true);
                    PsiElementVisitor visitor = tool.buildVisitor(holder, true);
                    for (PsiElement element : group.getValue()) element.accept(visitor);
                    for (ProblemDescriptor descriptor : holder.getResults()) {
                        if (suppressed(descriptor.getPsiElement(), tool.getShortName())) continue;
                        TextRange range = descriptor.getStartElement().getTextRange();
                        // The in-element range is relative to the start element, so it is shifted
                        // by that element's start: an element at 100..120 with an in-element range
                        // 2..5 gives 102..105.
                        if (descriptor.getTextRangeInElement() != null) range = descriptor.getTextRangeInElement().shiftRight(range.getStartOffset());
                        else range = new TextRange(range.getStartOffset(), descriptor.getEndElement().getTextRange().getEndOffset());
                        // An error, weak warning or information highlight type fixes the severity;
                        // any other type takes the level the profile gives the tool.
                        Problem problem = new Problem(range, severity(descriptor.getHighlightType(), profile.getSeverity(tool.getShortName())), descriptor.getDescriptionTemplate());
                        if (descriptor.getFixes() != null) for (LocalQuickFix fix : descriptor.getFixes()) problem.fixes.add(new Fix(fix, descriptor));
                        problems.add(problem);
                    }
                }
            }
        }
        // List.sort is stable, so problems with the same range keep their order: syntax errors,
        // annotations, visitors, then inspections.
        problems.sort(Comparator.comparingInt((Problem problem) -> problem.range.getStartOffset()).thenComparingInt(problem -> problem.range.getEndOffset()));
        return problems;
    }

    /** Prints each problem: its position, range, severity and message, then the names of its fixes. */
    void printProblems(@NotNull PsiFile file) {
        List<Problem> problems = highlight(file);
        for (Problem problem : problems) {
            System.out.println(position(file, problem.range.getStartOffset()) + " " + problem.range + " " + problem.severity + ": " + problem.message);
            for (Fix fix : problem.fixes) System.out.println("    fix: " + fix.name());
        }
        System.out.println(problems.size() + " problem" + (problems.size() == 1 ? "" : "s") + " in " + file.getName());
    }

    /** Prints each annotation of the pass that colours its range: position, range, text and the key's external name. */
    void printColors(@NotNull PsiFile file) {
        // Run only to fill the coloured annotations; the problems are dropped.
        highlight(file);
        myColored.sort(Comparator.comparingInt(Annotation::getStartOffset).thenComparingInt(Annotation::getEndOffset));
        for (Annotation annotation : myColored) {
            TextRange range = new TextRange(annotation.getStartOffset(), annotation.getEndOffset());
            // Text attributes are never null here: only annotations with attributes are kept.
            System.out.println(position(file, range.getStartOffset()) + " " + range + " '" + range.substring(file.getText()) + "' " + annotation.getTextAttributes().toString());
        }
        System.out.println(myColored.size() + " coloured range" + (myColored.size() == 1 ? "" : "s") + " in " + file.getName());
    }

    /**
     * Prints each registered colour settings page as the Colors settings show it: its name, its entries (display name
     * and key), then its demo text's colouring, the highlighter's keys per token and the ranges of the page's tags.
     */
    void printColorPages() {
        for (Object registered : extensions(COLOR_PAGE_EP)) {
            ColorSettingsPage page = (ColorSettingsPage) registered;
            System.out.println("page: " + page.getDisplayName());
            for (AttributesDescriptor descriptor : page.getAttributeDescriptors()) {
                System.out.println("  " + descriptor.getDisplayName() + " -> " + descriptor.getKey().toString());
            }
            // The demo text without its tags; each tag of the page's map colours what it encloses (tags may nest).
            Map<String, TextAttributesKey> tags = page.getAdditionalHighlightingTagToDescriptorMap();
            StringBuilder text = new StringBuilder();
            List<Object[]> tagged = new ArrayList<>();
            java.util.Deque<Integer> starts = new java.util.ArrayDeque<>();
            java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("<(/?)(\\w+)>").matcher(page.getDemoText());
            int last = 0;
            while (matcher.find()) {
                // A tag not in the map is left in the text as it is, since last does not move past
                // it.
                if (tags == null || !tags.containsKey(matcher.group(2))) continue;
                text.append(page.getDemoText(), last, matcher.start());
                last = matcher.end();
                // An opening tag records where its text starts in the stripped text; a closing tag
                // pops the latest open start, so tags must nest. For "a<k>bc</k>d" the text is
                // "abcd" and k colours 1..3.
                if (matcher.group(1).isEmpty()) starts.push(text.length());
                else tagged.add(new Object[]{new TextRange(starts.pop(), text.length()), tags.get(matcher.group(2))});
            }
            // The tail after the last stripped tag.
            text.append(page.getDemoText().substring(last));
            System.out.println("  highlighter:");
            SyntaxHighlighter highlighter = page.getHighlighter();
            Lexer lexer = highlighter.getHighlightingLexer();
            // The lexer runs over the stripped text, so its offsets match the tag ranges.
            lexer.start(text);
            for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
                TextAttributesKey[] keys = highlighter.getTokenHighlights(type);
                // Tokens without keys are not coloured and not printed.
                if (keys.length == 0) continue;
                TextRange range = new TextRange(lexer.getTokenStart(), lexer.getTokenEnd());
                System.out.println("    " + demoColor(text, range, StringUtil.join(keys, TextAttributesKey::toString, ",")));
            }
            System.out.println("  tags:");
            // Tags are collected as they close, inner before outer; sorting by start puts them
            // back in text order.
            tagged.sort(Comparator.comparingInt((Object[] tag) -> ((TextRange) tag[0]).getStartOffset()));
            for (Object[] tag : tagged) System.out.println("    " + demoColor(text, (TextRange) tag[0], ((TextAttributesKey) tag[1]).toString()));
        }
    }

    private static String demoColor(@NotNull CharSequence text, @NotNull TextRange range, @NotNull String keys) {
        int line = StringUtil.offsetToLineNumber(text, range.getStartOffset());
        // Column counts from 1, from the start of the token's line.
        int column = range.getStartOffset() - StringUtil.lineColToOffset(text, line, 0) + 1;
        // At most 40 characters, newlines escaped, so each entry stays on one line.
        return (line + 1) + ":" + column + " " + range + " '" + StringUtil.first(range.subSequence(text).toString(), 40, true).replace("\n", "\\n") + "' " + keys;
    }

    /**
     * Applies the fix of that name offered for a problem at the offset, or else the intention of that name available
     * at the offset, in a write command; returns the changed file, or null if there is no such fix or intention.
     */
    PsiFile apply(@NotNull PsiFile original, int offset, @NotNull String name) throws Exception {
        // A fresh tree, built from the text: the one indexing left behind is bound to stubs, which a change must not meet.
        ((PsiManagerEx) PsiManager.getInstance(myProject)).getFileManager().setViewProvider(original.getVirtualFile(), null);
        // Finding the file again after the reset builds the new tree.
        PsiFile file = PsiManager.getInstance(myProject).findFile(original.getVirtualFile());
        Editor editor = editor(file, offset);
        for (Problem problem : highlight(file)) {
            // Problems are tried in sorted order, and the first fix with that name wins.
            if (!problem.range.containsOffset(offset)) continue;
            for (Fix fix : problem.fixes) {
                if (!fix.name().equals(name)) continue;
                // An intention offered as a fix must still be available at the caret; a quick fix
                // is applied without such a check.
                if (fix.action instanceof IntentionAction && !((IntentionAction) fix.action).isAvailable(myProject, editor, file)) continue;
                write(name, () -> {
                    if (fix.action instanceof IntentionAction) ((IntentionAction) fix.action).invoke(myProject, editor, file);
                    else ((LocalQuickFix) fix.action).applyFix(myProject, fix.descriptor);
                });
                // A fix that edits the document, not the tree, leaves the tree behind: the file is then read again from the document.
                if (file.getNode().getTextLength() != file.getViewProvider().getContents().length()) {
                    ((PsiManagerEx) PsiManager.getInstance(myProject)).getFileManager().setViewProvider(file.getVirtualFile(), null);
                    return PsiManager.getInstance(myProject).findFile(file.getVirtualFile());
                }
                return file;
            }
        }
        // Only when no fix of that name matches at the offset; the first available intention with
        // that name is applied.
        for (Object bean : extensions(INTENTION_EP)) {
            IntentionAction intention = ((IntentionActionBean) bean).instantiate();
            // Availability is asked before the text, as an intention may set its text while
            // checking availability.
            if (intention.isAvailable(myProject, editor, file) && intention.getText().equals(name)) {
                write(name, () -> intention.invoke(myProject, editor, file));
                return file;
            }
        }
        return null;
    }

    /** The names of the intentions available at the offset. */
    @NotNull
    List<String> intentions(@NotNull PsiFile file, int offset) throws Exception {
        Editor editor = editor(file, offset);
        List<String> names = new ArrayList<>();
        for (Object bean : extensions(INTENTION_EP)) {
            IntentionAction intention = ((IntentionActionBean) bean).instantiate();
            // Names are listed in extension order and may repeat.
            if (intention.isAvailable(myProject, editor, file)) names.add(intention.getText());
        }
        return names;
    }

    private void write(@NotNull String name, @NotNull Runnable action) {
        // The core's command processor drops what a command throws: it is printed here.
        CommandProcessor.getInstance().executeCommand(myProject, () -> ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                action.run();
            } catch (RuntimeException e) {
                System.err.println("[host] " + name + " failed:");
                e.printStackTrace();
            }
        }), name, null);
    }

    /** The file opened in the editor, as the selected one, with the caret at the offset. */
    @NotNull
    private Editor editor(@NotNull PsiFile file, int offset) {
        // The editor takes focus and becomes the selected one, as intentions look at the caret of
        // the selected editor.
        return FileEditorManager.getInstance(myProject).openTextEditor(new OpenFileDescriptor(myProject, file.getVirtualFile(), offset), true);
    }

    private static HighlightSeverity severity(@NotNull ProblemHighlightType type, @NotNull HighlightSeverity level) {
        switch (type) {
            case LIKE_UNKNOWN_SYMBOL:
            case GENERIC_ERROR:
            case ERROR:
                return HighlightSeverity.ERROR;
            case WEAK_WARNING:
                return HighlightSeverity.WEAK_WARNING;
            case INFORMATION:
                return HighlightSeverity.INFORMATION;
            default:
                return level;
        }
    }

    /** Every element of the file, parents before their children. */
    @NotNull
    private static List<PsiElement> elements(@NotNull PsiFile file) {
        List<PsiElement> elements = new ArrayList<>();
        file.accept(new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                elements.add(element);
                // The element is added before descending, which gives parents before their
                // children.
                super.visitElement(element);
            }
        });
        return elements;
    }

    /** Whether an inspection suppressor of the element's language turns the tool's problem there down. */
    private static boolean suppressed(PsiElement element, @NotNull String toolId) {
        // No element, or no suppressor point in the host, means the problem is kept.
        if (element == null || !ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(SUPPRESSOR_EP)) return false;
        for (InspectionSuppressor suppressor : new LanguageExtension<InspectionSuppressor>(SUPPRESSOR_EP).allForLanguage(element.getLanguage())) {
            if (suppressor.isSuppressedFor(element, toolId)) return true;
        }
        return false;
    }

    private static boolean shown(@NotNull PsiErrorElement error) {
        for (Object filter : extensions(ERROR_FILTER_EP)) {
            // One refusing filter hides the error.
            if (!((HighlightErrorFilter) filter).shouldHighlightErrorElement(error)) return false;
        }
        return true;
    }

    private static List<Object> extensions(@NotNull String name) {
        // A point not registered in the host gives an empty list rather than failing; the list is
        // always a new mutable one.
        if (!ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(name)) return new ArrayList<>();
        return new ArrayList<>(ExtensionPointName.<Object>create(name).getExtensionList());
    }

    static String position(@NotNull PsiFile file, int offset) {
        int line = StringUtil.offsetToLineNumber(file.getText(), offset);
        // Line and column count from 1: in "ab\ncd" offset 4 gives "2:2".
        return (line + 1) + ":" + (offset - StringUtil.lineColToOffset(file.getText(), line, 0) + 1);
    }
}
