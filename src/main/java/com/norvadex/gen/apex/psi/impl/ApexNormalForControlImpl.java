/*
 * Header of a for loop made of an init part, a condition expression and an update part. Each of
 * the three may be missing, and its getter then returns null. Apex visitors are sent to
 * visitNormalForControl.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexForInit;
import com.norvadex.gen.apex.psi.ApexForUpdate;
import com.norvadex.gen.apex.psi.ApexNormalForControl;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexNormalForControlImpl extends ASTWrapperPsiElement implements ApexNormalForControl {

  public ApexNormalForControlImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitNormalForControl(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexExpression getExpression() {
    // Returns the first direct ApexExpression child. Expressions nested inside the init and update
    // children are never returned here, because only direct children are searched.
    return PsiTreeUtil.getChildOfType(this, ApexExpression.class);
  }

  @Override
  @Nullable
  public ApexForInit getForInit() {
    return PsiTreeUtil.getChildOfType(this, ApexForInit.class);
  }

  @Override
  @Nullable
  public ApexForUpdate getForUpdate() {
    return PsiTreeUtil.getChildOfType(this, ApexForUpdate.class);
  }

}
