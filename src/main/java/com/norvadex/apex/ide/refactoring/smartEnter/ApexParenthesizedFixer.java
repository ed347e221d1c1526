/*
 * Appends ")" at the end of an Apex parenthesized expression whose last child is not ")"; an
 * expression with no children is skipped.
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.apex.psi.ApexParenthesizedExpression;

import org.jetbrains.annotations.NotNull;

public class ApexParenthesizedFixer extends SmartEnterProcessorWithFixers.Fixer<ApexSmartEnterProcessor> {
  @Override
  public void apply(@NotNull Editor editor, @NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement) throws IncorrectOperationException {
    if (!(psiElement instanceof ApexParenthesizedExpression)) return;

    PsiElement lastChild = psiElement.getLastChild();
    if (lastChild == null || ")".equals(lastChild.getText())) return;

    // The end offset covers the whole expression, so "(a + b" becomes "(a + b)".
    int offset = psiElement.getTextRange().getEndOffset();
    editor.getDocument().replaceString(offset, offset, ")");
  }
}
