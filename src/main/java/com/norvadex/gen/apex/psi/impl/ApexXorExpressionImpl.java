/*
 * PSI node for an Apex XOR expression that wraps its AST node and exposes its operand expressions.
 * Visitor dispatch sends Apex visitors to visitXorExpression and every other visitor to the
 * superclass.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;
import com.norvadex.gen.apex.psi.ApexXorExpression;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexXorExpressionImpl extends ApexExpressionImpl implements ApexXorExpression {

  public ApexXorExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitXorExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor) visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexExpression> getExpressionList() {
    // Only direct children are collected, so operands nested deeper in the tree are not included;
    // the list is empty rather than null when no child is an expression.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexExpression.class);
  }

}
