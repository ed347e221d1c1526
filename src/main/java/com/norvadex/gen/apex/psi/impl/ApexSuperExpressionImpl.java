/*
 * Expression node for a super reference with no child accessors. Its only job is dispatching Apex
 * visitors to visitSuperExpression.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.apex.psi.ApexSuperExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexSuperExpressionImpl extends ApexExpressionImpl implements ApexSuperExpression {

  public ApexSuperExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Replaces the inherited expression-level accept so that visitors can handle super references
   * through their own method.
   */
  @Override
  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitSuperExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

}
