/*
 * Expression node for addition or subtraction, built on the shared expression base. It exposes its
 * operand subexpressions and whichever plus or minus token it holds, and routes visitors to
 * visitAdditiveExpression.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexAdditiveExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexAdditiveExpressionImpl extends ApexExpressionImpl implements ApexAdditiveExpression {

  public ApexAdditiveExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitAdditiveExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexExpression> getExpressionList() {
    // Returns direct children only, in source order, and an empty list rather than null. An
    // operand nested deeper is reached through its own node.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexExpression.class);
  }

  @Override
  @Nullable
  public PsiElement getOpMinus() {
    // Returns the first direct OP_MINUS child, or null. Callers check this and getOpPlus to tell
    // which operator the node uses.
    return findChildByType(ApexElementTypeHolder.OP_MINUS);
  }

  @Override
  @Nullable
  public PsiElement getOpPlus() {
    return findChildByType(ApexElementTypeHolder.OP_PLUS);
  }

}
