// Stand-in for IntelliJ Platform's EditorModificationUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public class EditorModificationUtil {
  /** Puts the text at the caret; the caret moves after it only with toMoveCaret. */
  public static int insertStringAtCaret(@NotNull Editor editor, @NotNull String s, boolean toProcessOverwriteMode, boolean toMoveCaret) {
    // Overwrite mode and any selection are ignored; IntelliJ first deletes the selected text.
    int offset = editor.getCaretModel().getOffset();
    editor.getDocument().replaceString(offset, offset, s);
    if (toMoveCaret) editor.getCaretModel().moveToOffset(offset + s.length());
    return offset + s.length();
  }

  /** Puts the text at the caret and moves the caret that many characters past its old place. */
  public static int insertStringAtCaret(@NotNull Editor editor, @NotNull String s, boolean toProcessOverwriteMode, int caretShift) {
    int offset = editor.getCaretModel().getOffset();
    editor.getDocument().replaceString(offset, offset, s);
    editor.getCaretModel().moveToOffset(offset + caretShift);
    return offset + s.length();
  }
}
