// Stand-in for IntelliJ Platform's EditorActionManager (not in the core jar): only the members this plug-in calls; it
// holds the editor actions the plug-in runs: the caret to the line end, a new line started below the caret's line, and
// Enter, which splits the line at the caret.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorActionManager {
  private static final EditorActionManager INSTANCE = new EditorActionManager();

  private final Map<String, EditorActionHandler> myHandlers = new HashMap<>();

  private EditorActionManager() {
    myHandlers.put("EditorLineEnd", new EditorActionHandler() {
      @Override
      protected void doExecute(@NotNull Editor editor, @Nullable Caret caret, DataContext dataContext) {
        Document document = editor.getDocument();
        // The caret argument is ignored: the line end comes from the caret model's offset.
        editor.getCaretModel().moveToOffset(document.getLineEndOffset(document.getLineNumber(editor.getCaretModel().getOffset())));
      }
    });
    myHandlers.put("EditorStartNewLine", new EditorActionHandler() {
      @Override
      protected void doExecute(@NotNull Editor editor, @Nullable Caret caret, DataContext dataContext) {
        Document document = editor.getDocument();
        int line = document.getLineNumber(editor.getCaretModel().getOffset());
        int lineStart = document.getLineStartOffset(line);
        int lineEnd = document.getLineEndOffset(line);
        CharSequence text = document.getCharsSequence();
        int indentEnd = lineStart;
        while (indentEnd < lineEnd && (text.charAt(indentEnd) == ' ' || text.charAt(indentEnd) == '\t')) indentEnd++;
        // the new line takes the line's indent, one level deeper after an opening brace
        String indent = text.subSequence(lineStart, indentEnd).toString();
        if (text.subSequence(lineStart, lineEnd).toString().trim().endsWith("{")) indent += indentUnit(editor);
        document.replaceString(lineEnd, lineEnd, "\n" + indent);
        editor.getCaretModel().moveToOffset(lineEnd + 1 + indent.length());
      }
    });
    myHandlers.put("EditorEnter", new EditorActionHandler() {
      @Override
      protected void doExecute(@NotNull Editor editor, @Nullable Caret caret, DataContext dataContext) {
        Document document = editor.getDocument();
        int offset = editor.getCaretModel().getOffset();
        int lineStart = document.getLineStartOffset(document.getLineNumber(offset));
        CharSequence text = document.getCharsSequence();
        int indentEnd = lineStart;
        while (indentEnd < offset && (text.charAt(indentEnd) == ' ' || text.charAt(indentEnd) == '\t')) indentEnd++;
        // the line splits at the caret: the new line takes the line's indent, one level deeper after an opening brace,
        // and a closing brace right after the caret goes onto a line of its own below it
        String indent = text.subSequence(lineStart, indentEnd).toString();
        boolean afterBrace = text.subSequence(lineStart, offset).toString().trim().endsWith("{");
        String inner = afterBrace ? indent + indentUnit(editor) : indent;
        boolean beforeBrace = afterBrace && offset < text.length() && text.charAt(offset) == '}';
        document.replaceString(offset, offset, "\n" + inner + (beforeBrace ? "\n" + indent : ""));
        editor.getCaretModel().moveToOffset(offset + 1 + inner.length());
      }
    });
  }

  /** One level of indent by the code style of the document's language: a tab, or so many spaces. */
  private static String indentUnit(@NotNull Editor editor) {
    Project project = editor.getProject();
    PsiFile file = project == null ? null : PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    CommonCodeStyleSettings.IndentOptions options = file == null ? null
        : CodeStyleSettingsManager.getSettings(project).getCommonSettings(file.getLanguage()).getIndentOptions();
    if (options == null) options = new CommonCodeStyleSettings.IndentOptions();
    return options.USE_TAB_CHARACTER ? "\t" : " ".repeat(options.INDENT_SIZE);
  }

  @NotNull
  public static EditorActionManager getInstance() {
    return INSTANCE;
  }

  public EditorActionHandler getActionHandler(@NotNull String actionId) {
    // The platform has a handler for every editor action; here only the three ids put in the
    // constructor have one, and any other gives null.
    return myHandlers.get(actionId);
  }
}
