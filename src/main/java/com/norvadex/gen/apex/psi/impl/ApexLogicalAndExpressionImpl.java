/*
 * PSI node for a logical AND expression, built on the common expression implementation. Visitor
 * dispatch routes ApexVisitor to the AND-specific callback, and the single accessor exposes the
 * operands as child expressions.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexLogicalAndExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexLogicalAndExpressionImpl extends ApexExpressionImpl implements ApexLogicalAndExpression {

  public ApexLogicalAndExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitLogicalAndExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Non-Apex visitors go to the superclass so generic tree walks still reach this node.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexExpression> getExpressionList() {
    // Only direct ApexExpression children are collected, in source order, so sub-expressions
    // inside an operand are reached through that operand rather than listed here.
    List<ApexExpression> out = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexExpression.class);
    return out;
  }
}
