/*
 * Reference expression node made of a required entity reference, optionally qualified by another
 * expression; both are found among the direct children. Apex visitors are sent to
 * visitReferenceExpression.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexEntityReference;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexReferenceExpressionImpl extends ApexExpressionImpl implements ApexReferenceExpression {

  public ApexReferenceExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitReferenceExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public ApexEntityReference getEntityReference() {
    // The referenced name is mandatory, and notNullChild turns its absence into an error. It is
    // looked up separately from the qualifier because it is a different node type.
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexEntityReference.class));
  }

  @Override
  @Nullable
  public ApexExpression getQualifier() {
    // The expression left of the dot; null for an unqualified name.
    return PsiTreeUtil.getChildOfType(this, ApexExpression.class);
  }

}
