/*
 * PSI class that the holder's factory creates for EXPRESSION nodes; it adds no accessors and only
 * routes VisualforceVisitor instances to visitExpression.
 */
package com.norvadex.gen.visualforce.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.visualforce.psi.VisualforceExpression;
import com.norvadex.gen.visualforce.psi.VisualforceVisitor;

import org.jetbrains.annotations.NotNull;

public class VisualforceExpressionImpl extends ASTWrapperPsiElement implements VisualforceExpression {

  public VisualforceExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull VisualforceVisitor visitor) {
    visitor.visitExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Other visitors use the inherited accept, so generic tree walks still reach this node.
    if (visitor instanceof VisualforceVisitor) accept((VisualforceVisitor)visitor);
    else super.accept(visitor);
  }

}
