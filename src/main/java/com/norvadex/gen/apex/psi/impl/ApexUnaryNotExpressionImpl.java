/*
 * Expression node for a negation. It has a required not-operator child and an operand that may be
 * missing, and routes Apex visitors to visitUnaryNotExpression.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexUnaryNotExpression;
import com.norvadex.gen.apex.psi.ApexUnaryNotOperator;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexUnaryNotExpressionImpl extends ApexExpressionImpl implements ApexUnaryNotExpression {

  public ApexUnaryNotExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Overrides the inherited expression-level accept with the negation-specific callback.
   */
  @Override
  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitUnaryNotExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexExpression getExpression() {
    // Returns the first direct ApexExpression child, or null when the operand has not been parsed.
    return PsiTreeUtil.getChildOfType(this, ApexExpression.class);
  }

  @Override
  @NotNull
  public ApexUnaryNotOperator getUnaryNotOperator() {
    // notNullChild flags a tree that is missing the operator node instead of breaking the @NotNull
    // contract silently.
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexUnaryNotOperator.class));
  }

}
