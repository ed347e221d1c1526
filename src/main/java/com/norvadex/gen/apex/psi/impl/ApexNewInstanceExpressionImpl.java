/*
 * New-instance expression node whose form is told by which optional child is present: an array
 * creator, a class creator or a map creator, next to a qualified type reference. Every getter
 * returns null when its child is absent. Callers test each getter in turn to learn which form was
 * written.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.ApexPsiNewInstanceExpressionImpl;
import com.norvadex.gen.apex.psi.ApexArrayCreator;
import com.norvadex.gen.apex.psi.ApexClassCreator;
import com.norvadex.gen.apex.psi.ApexMapCreator;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexNewInstanceExpressionImpl extends ApexPsiNewInstanceExpressionImpl implements ApexNewInstanceExpression {

  public ApexNewInstanceExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitNewInstanceExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexArrayCreator getArrayCreator() {
    // Returns the first direct ApexArrayCreator child, or null. None of these getters looks at its
    // siblings, so choosing between the creators is left to the caller.
    return PsiTreeUtil.getChildOfType(this, ApexArrayCreator.class);
  }

  @Override
  @Nullable
  public ApexClassCreator getClassCreator() {
    return PsiTreeUtil.getChildOfType(this, ApexClassCreator.class);
  }

  @Override
  @Nullable
  public ApexMapCreator getMapCreator() {
    return PsiTreeUtil.getChildOfType(this, ApexMapCreator.class);
  }

  @Override
  @Nullable
  public ApexQualifiedTypeRef getQualifiedTypeRef() {
    return PsiTreeUtil.getChildOfType(this, ApexQualifiedTypeRef.class);
  }

}
