/*
 * Expression node for a this reference. It adds nothing but the dispatch of Apex visitors to
 * visitThisExpression.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.apex.psi.ApexThisExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexThisExpressionImpl extends ApexExpressionImpl implements ApexThisExpression {

  public ApexThisExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Overrides the inherited expression-level accept so that visitors see a this reference through
   * its own method.
   */
  @Override
  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitThisExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

}
