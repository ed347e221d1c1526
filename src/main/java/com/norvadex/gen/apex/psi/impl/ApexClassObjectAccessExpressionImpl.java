/*
 * Represents a class-object access expression as an expression node whose content is one of two
 * child forms, a qualified reference form or a void form, each read by its own nullable getter.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexClassObjectAccessExpression;
import com.norvadex.gen.apex.psi.ApexQualifiedRefDotClass;
import com.norvadex.gen.apex.psi.ApexVisitor;
import com.norvadex.gen.apex.psi.ApexVoidDotClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexClassObjectAccessExpressionImpl extends ApexExpressionImpl implements ApexClassObjectAccessExpression {

  public ApexClassObjectAccessExpressionImpl(ASTNode node) {
    super(node);
  }

  /**
   * Overrides the base expression's accept so Apex visitors receive the specific callback.
   */
  @Override
  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitClassObjectAccessExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexQualifiedRefDotClass getQualifiedRefDotClass() {
    // Each getter returns the first direct child of its type, so callers should test both for null
    // rather than assume which form was parsed.
    return PsiTreeUtil.getChildOfType(this, ApexQualifiedRefDotClass.class);
  }

  @Override
  @Nullable
  public ApexVoidDotClass getVoidDotClass() {
    return PsiTreeUtil.getChildOfType(this, ApexVoidDotClass.class);
  }

}
