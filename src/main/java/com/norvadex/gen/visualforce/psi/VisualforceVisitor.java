/*
 * visitExpression falls through visitPsiElement to the platform's visitElement, so an override at
 * any of these levels also catches expressions.
 */
package com.norvadex.gen.visualforce.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class VisualforceVisitor extends PsiElementVisitor {

  public void visitExpression(@NotNull VisualforceExpression o) {
    visitPsiElement(o);
  }

  public void visitPsiElement(@NotNull PsiElement o) {
    visitElement(o);
  }

}
