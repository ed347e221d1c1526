/*
 * Adds braces for the body of an Apex for statement. getForStatementParent decides whether the
 * element being fixed belongs to a for statement this fixer should handle. apply returns early for
 * bodies that already start with "{" and for some bodies on the same line as the for. Otherwise it
 * inserts "{}" after the statement's last ")", or after a ")" found inside an error element of the
 * body. When neither exists, it inserts "){}" after the whole statement. Trailing whitespace of
 * the chosen element is skipped, so the braces follow its last visible character.
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.ASTNode;
import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexForInit;
import com.norvadex.gen.apex.psi.ApexForStatement;
import com.norvadex.gen.apex.psi.ApexForUpdate;
import com.norvadex.gen.apex.psi.ApexForeachForControl;
import com.norvadex.gen.apex.psi.ApexNormalForControl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexMissingForBodyFixer extends SmartEnterProcessorWithFixers.Fixer<ApexSmartEnterProcessor> {
    @Override
    public void apply(@NotNull Editor editor, @NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement) throws IncorrectOperationException {
        ApexForStatement forStatement = getForStatementParent(psiElement);
        if (forStatement == null) return;
        PsiElement body = forStatement.getBlockElement();
        if (body != null && body.getText().startsWith("{")) return;
        // A body on the same line as the for is left alone, unless the element is a COLON token
        // and the body is not already "{}".
        if (body != null && (psiElement.getNode().getElementType() != ApexElementTypeHolder.COLON || body.getText().equals("{}")) && ApexSmartEnterUtils.startLine(editor, body) == ApexSmartEnterUtils.startLine(editor, forStatement))
            return;
        ASTNode node = TreeUtil.findChildBackward(forStatement.getNode(), ApexElementTypeHolder.RPAREN);
        PsiElement eltToInsertAfter = node != null ? node.getPsi() : null;
        String text = "{}";
        if (eltToInsertAfter == null) {
            // With no ")" directly under the statement, the closing parenthesis may have been
            // placed inside an error element within the body, so that error element's children are
            // searched for one.
            eltToInsertAfter = PsiTreeUtil.findChildOfType(body, PsiErrorElement.class);
            if (eltToInsertAfter != null) {
                node = TreeUtil.findChildBackward(eltToInsertAfter.getNode(), ApexElementTypeHolder.RPAREN);
                eltToInsertAfter = node != null ? node.getPsi() : null;
            }
        }
        if (eltToInsertAfter == null) {
            eltToInsertAfter = forStatement;
            text = "){}";
        }
        // Skip trailing whitespace so the insertion lands right after the last non-blank character
        String strToInsertAfter = eltToInsertAfter.getText();
        int backwardOffset = 0;
        // For an element text ending in ")\n  ", the loop counts three whitespace characters. The
        // braces are therefore inserted three characters before the element's end offset, right
        // after ")".
        for (int i = strToInsertAfter.length() - 1; StringUtil.isWhiteSpace(strToInsertAfter.charAt(i)); i--)
            backwardOffset++;
        editor.getDocument().replaceString(eltToInsertAfter.getTextRange().getEndOffset() - backwardOffset, eltToInsertAfter.getTextRange().getEndOffset() - backwardOffset, text);
    }

    @Nullable
    private static ApexForStatement getForStatementParent(PsiElement psiElement) {
        ApexForStatement statement = PsiTreeUtil.getParentOfType(psiElement, ApexForStatement.class);
        if (statement == null) return null;
        ApexNormalForControl normalForControl = statement.getNormalForControl();
        if (normalForControl != null) {
            ApexForInit init = normalForControl.getForInit();
            ApexForUpdate update = normalForControl.getForUpdate();
            ApexExpression check = normalForControl.getExpression();
            return !isValidChild(init, psiElement) && !isValidChild(update, psiElement) && !isValidChild(check, psiElement) ? null : statement;
        }
        ApexForeachForControl foreachForControl = statement.getForeachForControl();
        if (foreachForControl == null && psiElement.getNode().getElementType() != ApexElementTypeHolder.COLON)
            return null;
        return statement;
    }

    /**
     * True only when ancestor is non-null, contains psiElement (psiElement itself counts, since
     * strict is false), and has no error elements inside.
     */
    private static boolean isValidChild(PsiElement ancestor, PsiElement psiElement) {
        if (ancestor == null || !PsiTreeUtil.isAncestor(ancestor, psiElement, false))
            return false;
        if (PsiTreeUtil.hasErrorElements(ancestor))
            return false;
        return true;
    }
}
