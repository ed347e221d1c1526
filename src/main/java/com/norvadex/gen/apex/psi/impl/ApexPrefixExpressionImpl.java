/*
 * Prefix expression node made of a required operator child and an operand that may be missing.
 * Apex visitors are sent to visitPrefixExpression.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexPrefixExpression;
import com.norvadex.gen.apex.psi.ApexPrefixOperator;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexPrefixExpressionImpl extends ApexExpressionImpl implements ApexPrefixExpression {

  public ApexPrefixExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitPrefixExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexExpression getExpression() {
    // Returns null when the operand is absent, so code that handles a prefix expression must check
    // it before use.
    return PsiTreeUtil.getChildOfType(this, ApexExpression.class);
  }

  @Override
  @NotNull
  public ApexPrefixOperator getPrefixOperator() {
    // The operator is its own node type rather than a bare token. A prefix expression without it
    // fails in notNullChild.
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexPrefixOperator.class));
  }

}
