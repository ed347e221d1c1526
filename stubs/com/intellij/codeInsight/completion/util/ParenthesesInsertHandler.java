// Stand-in for IntelliJ Platform's ParenthesesInsertHandler (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.completion.util;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Document;

/** Puts "()" after the lookup string, or steps over a '(' already there, and places the caret inside or after. */
public abstract class ParenthesesInsertHandler<T extends LookupElement> implements InsertHandler<T> {
  private final boolean mySpaceBeforeParentheses;
  private final boolean mySpaceBetweenParentheses;
  private final boolean myMayInsertRightParenthesis;

  protected ParenthesesInsertHandler(boolean spaceBeforeParentheses, boolean spaceBetweenParentheses, boolean mayInsertRightParenthesis) {
    mySpaceBeforeParentheses = spaceBeforeParentheses;
    mySpaceBetweenParentheses = spaceBetweenParentheses;
    myMayInsertRightParenthesis = mayInsertRightParenthesis;
  }

  protected ParenthesesInsertHandler() {
    this(false, false, true);
  }

  /**
   * This stub ignores allowParametersOnNextLine. In the IntelliJ Platform, that flag lets a '(' on
   * a following line count as an existing parenthesis.
   */
  public static <T extends LookupElement> ParenthesesInsertHandler<T> getInstance(boolean hasParameters, boolean spaceBeforeParentheses,
                                                                                 boolean spaceBetweenParentheses, boolean insertRightParenthesis,
                                                                                 boolean allowParametersOnNextLine) {
    return new ParenthesesInsertHandler<T>(spaceBeforeParentheses, spaceBetweenParentheses, insertRightParenthesis) {
      @Override
      protected boolean placeCaretInsideParentheses(InsertionContext context, T item) {
        return hasParameters;
      }
    };
  }

  protected abstract boolean placeCaretInsideParentheses(InsertionContext context, T item);

  @Override
  public void handleInsert(InsertionContext context, T item) {
    Document document = context.getDocument();
    CharSequence text = document.getCharsSequence();
    int offset = context.getTailOffset();
    // Only spaces and tabs are skipped in this stub, so a '(' after a line break is never stepped
    // over, whatever allowParametersOnNextLine says.
    int next = offset;
    while (next < text.length() && (text.charAt(next) == ' ' || text.charAt(next) == '\t')) next++;
    boolean inside = placeCaretInsideParentheses(context, item);
    if (next < text.length() && text.charAt(next) == '(') {
      context.getEditor().getCaretModel().moveToOffset(next + 1);
      return;
    }
    String open = (mySpaceBeforeParentheses ? " (" : "(") + (mySpaceBetweenParentheses ? " " : "");
    String close = myMayInsertRightParenthesis ? (mySpaceBetweenParentheses ? " )" : ")") : "";
    document.replaceString(offset, offset, open + close);
    context.getEditor().getCaretModel().moveToOffset(inside || close.isEmpty() ? offset + open.length() : offset + open.length() + close.length());
  }
}
