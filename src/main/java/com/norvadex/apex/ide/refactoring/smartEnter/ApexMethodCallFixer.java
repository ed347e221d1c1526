/*
 * Closes the argument list of a method call or a new-instance expression by inserting ")" when the
 * list's last child is not already ")". The insertion point is chosen in this order: a parser
 * error inside the arguments that mentions ')', then the end of the arguments. When the arguments
 * start on a later line than "(" and the caret sits before them, the point is instead just after
 * "(". Trailing whitespace before the chosen point is then skipped.
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.text.CharArrayUtil;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexClassCreator;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexMethodCallFixer extends SmartEnterProcessorWithFixers.Fixer<ApexSmartEnterProcessor> {
    @Override
    public void apply(@NotNull Editor editor, @NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement) throws IncorrectOperationException {
        ApexArguments args = null;
        if (psiElement instanceof ApexCallMethodExpression) {
            args = ((ApexCallMethodExpression) psiElement).getArguments();
        } else if (psiElement instanceof ApexNewInstanceExpression) {
            ApexClassCreator classCreator = ((ApexNewInstanceExpression) psiElement).getClassCreator();
            if (classCreator != null)
                args = classCreator.getArguments();
        }
        // A call with no argument list, or a new-instance expression without a class creator, is
        // left unchanged.
        if (args == null)
            return;

        PsiElement parenth = args.getLastChild();
        if (parenth != null && ")".equals(parenth.getText()))
            return;

        // Prefer the position where the parser reported the missing ')'
        int endOffset = -1;
        for (PsiElement child = args.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof PsiErrorElement) {
                PsiErrorElement errorElement = (PsiErrorElement) child;
                // The parser's error text quoting ')' marks where the closing parenthesis was
                // expected, which can be earlier than the end of the arguments element.
                if (errorElement.getErrorDescription().contains("')'")) {
                    endOffset = errorElement.getTextRange().getStartOffset();
                    break;
                }
            }
        }
        if (endOffset == -1)
            endOffset = args.getTextRange().getEndOffset();

        List<ApexExpression> params = args.getExpressionList();
        if (params.size() > 0) {
            // When the first argument sits on a later line than "(" and the caret is before it,
            // the list is closed right after "(" so the following line is not pulled into the
            // call.
            if (ApexSmartEnterUtils.startLine(editor, args) != ApexSmartEnterUtils.startLine(editor, params.get(0)) && editor.getCaretModel().getOffset() < params.get(0).getTextRange().getStartOffset()) {
                endOffset = args.getTextRange().getStartOffset() + 1;
            }
        }
        // shiftBackward returns the last non-blank index at or before endOffset - 1. For "(a, b  "
        // ending at 20, indices 19 and 18 are spaces and 17 is b, so ")" goes at 18.
        endOffset = CharArrayUtil.shiftBackward(editor.getDocument().getCharsSequence(), endOffset - 1, " \t\n") + 1;
        editor.getDocument().replaceString(endOffset, endOffset, ")");
    }
}
