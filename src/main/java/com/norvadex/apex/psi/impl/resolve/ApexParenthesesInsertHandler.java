/*
 * Completion insert handler that adds a method call's parentheses according to the project's code
 * style, depending on whether the completed method takes parameters.
 */
package com.norvadex.apex.psi.impl.resolve;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.util.ParenthesesInsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

public class ApexParenthesesInsertHandler extends ParenthesesInsertHandler<LookupElement> {
    private final boolean myHasParameters;

    public ApexParenthesesInsertHandler(boolean hasParameters) {
        this.myHasParameters = hasParameters;
    }

    /**
     * The caret goes inside the parentheses only for methods with parameters.
     */
    protected boolean placeCaretInsideParentheses(InsertionContext context, LookupElement item) {
        return this.myHasParameters;
    }

    @Override
    public void handleInsert(InsertionContext context, LookupElement item) {
        CommonCodeStyleSettings styleSettings = context.getCodeStyleSettings();
        // A platform handler is built per insertion from current style settings. It adds a space
        // within parentheses only when there are parameters, and a closing parenthesis unless the
        // completion character is '\r'.
        ParenthesesInsertHandler.getInstance(this.myHasParameters, styleSettings.SPACE_BEFORE_METHOD_CALL_PARENTHESES, styleSettings.SPACE_WITHIN_METHOD_CALL_PARENTHESES && this.myHasParameters, context.getCompletionChar() != '\r', styleSettings.METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE).handleInsert(context, item);
    }
}
