// Stand-in for IntelliJ Platform's TailType (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;

/** What follows an inserted lookup string: processTail adds it at the tail offset and returns the offset after it. */
public abstract class TailType {
  public static final TailType NONE = new TailType() {
    @Override
    public int processTail(Editor editor, int tailOffset) {
      return tailOffset;
    }
  };
  public static final TailType SPACE = createSimpleTailType(' ');
  public static final TailType SEMICOLON = createSimpleTailType(';');

  public abstract int processTail(Editor editor, int tailOffset);

  /** Inserts the char at the offset unless it is already there, and puts the caret after it. */
  public static int insertChar(Editor editor, int offset, char c) {
    Document document = editor.getDocument();
    CharSequence text = document.getCharsSequence();
    if (offset >= text.length() || text.charAt(offset) != c) {
      document.replaceString(offset, offset, String.valueOf(c));
    }
    editor.getCaretModel().moveToOffset(offset + 1);
    return offset + 1;
  }

  public static TailType createSimpleTailType(char c) {
    return new TailType() {
      @Override
      public int processTail(Editor editor, int tailOffset) {
        return insertChar(editor, tailOffset, c);
      }
    };
  }
}
