package host;

import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.lang.BracePair;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiEditorUtil;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

/** The editor's typing and brace matching, as IntelliJ does them: the plug-in's typed handlers and brace matchers decide. */
final class TypingJobs {
    private static final String TYPED_HANDLER_EP = "com.intellij.typedHandler";
    private static final LanguageExtension<PairedBraceMatcher> BRACE_MATCHERS = new LanguageExtension<>("com.intellij.lang.braceMatcher");
    private static final LanguageExtension<SmartEnterProcessorWithFixers> SMART_ENTER_PROCESSORS = new LanguageExtension<>("com.intellij.lang.smartEnterProcessor");

    private final Project myProject;
    private final EditorJobs myEditorJobs;

    TypingJobs(@NotNull Project project) {
        myProject = project;
        myEditorJobs = new EditorJobs(project);
    }

    /**
     * Types the text at the offset, one character at a time: each typed handler may handle the character (and stop), else
     * the editor puts it at the caret. Prints the file with the caret.
     */
    void type(@NotNull PsiFile file, int offset, @NotNull String text) {
        Editor editor = myEditorJobs.editor(file, offset);
        // Every PSI element now maps to this editor, so a handler that looks up the editor of an
        // element gets the one being typed into. This setting stays in place after the call
        // returns.
        PsiEditorUtil.Service.setInstance(element -> editor);
        // The handlers are read once, before typing starts. Without the extension point there are
        // none, and every character is inserted at the caret.
        List<Object> handlers = ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(TYPED_HANDLER_EP)
                ? ApplicationManager.getApplication().getExtensionArea().getExtensionPoint(TYPED_HANDLER_EP).getExtensionList() : new ArrayList<>();
        for (char c : text.toCharArray()) {
            myEditorJobs.writeCommand(() -> {
                for (Object handler : handlers) {
                    // Handlers run in extension order, and every extension must be a
                    // TypedHandlerDelegate or the cast throws. STOP means the handler dealt with
                    // the character itself. The return ends only this character's command, so
                    // nothing is inserted and typing goes on with the next character.
                    if (((TypedHandlerDelegate) handler).beforeCharTyped(c, myProject, editor, file, file.getFileType()) == TypedHandlerDelegate.Result.STOP) return;
                }
                int caret = editor.getCaretModel().getOffset();
                editor.getDocument().replaceString(caret, caret, String.valueOf(c));
                editor.getCaretModel().moveToOffset(caret + 1);
                // Committing after each character lets the next character's handlers see a PSI
                // tree that matches the text.
                PsiDocumentManager.getInstance(myProject).commitDocument(editor.getDocument());
            });
        }
        String result = editor.getDocument().getText();
        int caret = editor.getCaretModel().getOffset();
        // print, not println: the output ends exactly where the text ends.
        System.out.print(result.substring(0, caret) + "<caret>" + result.substring(caret));
    }

    /**
     * Brace matching at the offset: over the tokens of the file's highlighting lexer, the brace matcher of the file's
     * language pairs the brace token at the offset with its partner, counting nested pairs of the same kind.
     */
    void braces(@NotNull PsiFile file, int offset) {
        // The file's type must be a LanguageFileType, or the cast throws.
        Language language = ((LanguageFileType) file.getFileType()).getLanguage();
        PairedBraceMatcher matcher = BRACE_MATCHERS.forLanguage(language);
        if (matcher == null) {
            System.out.println("no brace matcher for " + language);
            return;
        }
        Lexer lexer = SyntaxHighlighterFactory.getSyntaxHighlighter(language, myProject, file.getVirtualFile()).getHighlightingLexer();
        List<IElementType> types = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        List<Integer> ends = new ArrayList<>();
        CharSequence text = file.getViewProvider().getContents();
        for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
            types.add(lexer.getTokenType());
            starts.add(lexer.getTokenStart());
            ends.add(lexer.getTokenEnd());
        }
        int at = -1;
        for (int i = 0; i < types.size(); i++) {
            // Later tokens overwrite earlier ones, so the last token that covers the offset is
            // taken. An offset at or past the end of the text covers no token and leaves at as -1.
            if (starts.get(i) <= offset && offset < ends.get(i)) at = i;
        }
        // With no token at the offset there are no pairs to try, and the loop falls through to "no
        // brace".
        for (BracePair pair : at < 0 ? new BracePair[0] : matcher.getPairs()) {
            boolean left = types.get(at) == pair.getLeftBraceType();
            if (!left && types.get(at) != pair.getRightBraceType()) continue;
            int depth = 0;
            // The walk goes right from a left brace and left from a right one, and the starting
            // brace itself sets depth to 1. For "(()" from the first token, depth goes 1, 2, 1,
            // then the walk runs off the end and the brace has no match.
            for (int i = at; i >= 0 && i < types.size(); i += left ? 1 : -1) {
                if (types.get(i) == (left ? pair.getLeftBraceType() : pair.getRightBraceType())) depth++;
                else if (types.get(i) == (left ? pair.getRightBraceType() : pair.getLeftBraceType()) && --depth == 0) {
                    System.out.println("brace '" + text.subSequence(starts.get(at), ends.get(at)) + "' at " + position(text, starts.get(at))
                            + " matches '" + text.subSequence(starts.get(i), ends.get(i)) + "' at " + position(text, starts.get(i)));
                    return;
                }
            }
            // Only the first pair the token belongs to is tried. An unmatched brace does not go on
            // to the other pairs.
            System.out.println("brace '" + text.subSequence(starts.get(at), ends.get(at)) + "' at " + position(text, starts.get(at)) + " has no match");
            return;
        }
        // This is also reached when the token at the offset is not a brace of any pair.
        System.out.println("no brace at " + position(text, offset));
    }

    /**
     * Complete Current Statement at the offset: the smart enter processor of the file's language completes the statement
     * in a write command. Prints the changed file (`<caret>` marks the caret).
     */
    void smartEnter(@NotNull PsiFile file, int offset) {
        Language language = ((LanguageFileType) file.getFileType()).getLanguage();
        SmartEnterProcessorWithFixers processor = SMART_ENTER_PROCESSORS.forLanguage(language);
        if (processor == null) {
            System.out.println("no smart enter processor for " + language);
            return;
        }
        Editor editor = new SmartEnterEditor(PsiDocumentManager.getInstance(myProject).getDocument(file), myProject);
        // the document manager hears the document's changes (the core's does not listen), so each commit reparses
        new RefactorJobs(myProject).listenToDocument(editor.getDocument());
        editor.getCaretModel().moveToOffset(offset);
        // The processor changes the document, so it runs inside a write command.
        myEditorJobs.writeCommand(() -> processor.process(myProject, editor, file));
        String result = editor.getDocument().getText();
        int caret = editor.getCaretModel().getOffset();
        System.out.print(result.substring(0, caret) + "<caret>" + result.substring(caret));
    }

    /** The editor smart enter runs in: the platform's editors are EditorEx ones, which the enter step asks for its data. */
    private static final class SmartEnterEditor extends EditorImpl implements EditorEx {
        SmartEnterEditor(@NotNull Document document, @NotNull Project project) {
            super(document, false, project);
        }

        @Override
        public void setVerticalScrollbarVisible(boolean visible) {
        }

        @Override
        public void setHorizontalScrollbarVisible(boolean visible) {
        }

        @NotNull
        @Override
        public JScrollPane getScrollPane() {
            // Each call makes a new scroll pane around the editor component.
            return new JScrollPane(getComponent());
        }

        @NotNull
        @Override
        public EditorColorsScheme getColorsScheme() {
            // Any step that asks this editor for its colors fails with this exception.
            throw new UnsupportedOperationException("smart enter shows nothing");
        }

        @Override
        public boolean isDisposed() {
            // The editor always reports itself as live.
            return false;
        }
    }

    private static String position(@NotNull CharSequence text, int offset) {
        int line = StringUtil.offsetToLineNumber(text, offset);
        // Line and column are 1-based. In "ab\ncd", offset 4 is on line index 1, which starts at
        // 3, so this gives "2:2".
        return (line + 1) + ":" + (offset - StringUtil.lineColToOffset(text, line, 0) + 1);
    }
}
