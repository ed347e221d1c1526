package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Common base of the expression nodes. It is abstract: every expression node is one of the
 * concrete kinds, and a node of the bare EXPRESSION type gets an anonymous subclass.
 */
public abstract class ApexExpressionImpl extends ASTWrapperPsiElement implements ApexExpression {

  public ApexExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Subclasses override this to reach their own visit method; one that does not is seen as a plain
   * expression.
   */
  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }
}
