/*
 * Adds a closing "]" to an array access expression whose bracket part lacks one. Each BRACKETS
 * child of the expression is checked. For each child whose text does not end with "]", a "]" is
 * inserted at the end of the whole expression rather than at the end of that child.
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexArrayAccessExpression;

import org.jetbrains.annotations.NotNull;

public class ApexMissingArrayBracketFixer extends SmartEnterProcessorWithFixers.Fixer<ApexSmartEnterProcessor> {
    @Override
    public void apply(@NotNull Editor editor, @NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement) throws IncorrectOperationException {
        // Any element that is not an array access expression is left unchanged.
        if (!(psiElement instanceof ApexArrayAccessExpression)) return;
        ApexArrayAccessExpression expr = (ApexArrayAccessExpression) psiElement;

        for (PsiElement element : expr.getChildren()) {
            if (element.getNode().getElementType() == ApexElementTypeHolder.BRACKETS) {
                if (!element.getText().endsWith("]"))
                    editor.getDocument().replaceString(psiElement.getTextRange().getEndOffset(), psiElement.getTextRange().getEndOffset(), "]");
            }
        }
    }
}
