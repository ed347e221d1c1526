/*
 * Completes the condition of an Apex while statement on smart enter. When the statement has no
 * complete parenthesized condition, the header is rewritten to "while ()" and the offset between
 * the parentheses is registered. When the parentheses exist but are empty, only the offset after
 * '(' is registered. When a condition is present without ')', a ')' is appended after it.
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexParenthesizedExpression;
import com.norvadex.gen.apex.psi.ApexWhileStatement;

import org.jetbrains.annotations.NotNull;

public class ApexWhileConditionFixer extends SmartEnterProcessorWithFixers.Fixer<ApexSmartEnterProcessor> {
    @Override
    public void apply(@NotNull Editor editor, @NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement) throws IncorrectOperationException {
        if (!(psiElement instanceof ApexWhileStatement)) return;

        Document doc = editor.getDocument();
        ApexWhileStatement whileStatement = (ApexWhileStatement) psiElement;
        ApexParenthesizedExpression parenthesizedExpression = whileStatement.getParenthesizedExpression();

        ApexExpression condition;
        PsiElement lParen;
        PsiElement rParen;
        if (parenthesizedExpression != null) {
            condition = parenthesizedExpression.getExpression();
            // Both parentheses are looked up backwards among the children of the parenthesized
            // expression, and either may be null in broken code.
            lParen = ApexSmartEnterUtils.findChildBackwardAsPsi(parenthesizedExpression, ApexElementTypeHolder.LPAREN);
            rParen = ApexSmartEnterUtils.findChildBackwardAsPsi(parenthesizedExpression, ApexElementTypeHolder.RPAREN);
        } else {
            condition = null;
            lParen = null;
            rParen = null;
        }

        if (condition == null) {
            if (lParen != null && rParen != null) {
                processor.registerUnresolvedError(lParen.getTextRange().getEndOffset());
            } else {
                // The rewrite ends at the line end of the 'while' keyword, clipped to the body
                // start and the statement end, so neither the body nor text past the statement is
                // removed. For example, with the statement at 10, the body at 20 and the line end
                // at 30, range 10..20 becomes "while ()" and offset 17 is registered.
                int stopOffset = doc.getLineEndOffset(doc.getLineNumber(whileStatement.getTextRange().getStartOffset()));

                ApexBlockElement body = whileStatement.getBlockElement();
                if (body != null) {
                    stopOffset = Math.min(stopOffset, body.getTextRange().getStartOffset());
                }

                stopOffset = Math.min(stopOffset, whileStatement.getTextRange().getEndOffset());

                doc.replaceString(whileStatement.getTextRange().getStartOffset(), stopOffset, "while ()");
                processor.registerUnresolvedError(whileStatement.getTextRange().getStartOffset() + "while (".length());
            }
        } else if (rParen == null) {
            doc.replaceString(condition.getTextRange().getEndOffset(), condition.getTextRange().getEndOffset(), ")");
        }
    }
}
