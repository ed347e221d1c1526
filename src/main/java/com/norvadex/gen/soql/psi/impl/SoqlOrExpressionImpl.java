/*
 * PSI node for an OR expression. Soql visitors are routed to visitOrExpression, and the operands
 * are read as a list from the node's direct children on each call.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlOrExpression;
import com.norvadex.gen.soql.psi.SoqlSimpleExpression;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SoqlOrExpressionImpl extends ASTWrapperPsiElement implements SoqlOrExpression {

  public SoqlOrExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitOrExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Non-Soql visitors fall back to the inherited generic dispatch instead of being ignored.
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<SoqlSimpleExpression> getSimpleExpressionList() {
    // Only direct children are collected, in source order, so operands nested deeper are not
    // included. With no matching child the result is an empty list, not null.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlSimpleExpression.class);
  }

}
