/*
 * Postfix expression node built on the common expression implementation. It has one required
 * operand and sends Apex visitors to visitPostfixExpression.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexPostfixExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexPostfixExpressionImpl extends ApexExpressionImpl implements ApexPostfixExpression {

  public ApexPostfixExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitPostfixExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public ApexExpression getExpression() {
    // The operand is mandatory here, unlike in the prefix form, so a missing operand raises an
    // error from notNullChild.
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexExpression.class));
  }

}
