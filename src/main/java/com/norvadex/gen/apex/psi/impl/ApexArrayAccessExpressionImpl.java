/*
 * Expression node for array access, built on the shared expression base. It routes visitors to
 * visitArrayAccessExpression and returns its first expression child.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexArrayAccessExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexArrayAccessExpressionImpl extends ApexExpressionImpl implements ApexArrayAccessExpression {

  public ApexArrayAccessExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitArrayAccessExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public ApexExpression getExpression() {
    // Only the first direct expression child is returned. Because the method is @NotNull,
    // notNullChild treats a missing child as an error.
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexExpression.class));
  }

}
