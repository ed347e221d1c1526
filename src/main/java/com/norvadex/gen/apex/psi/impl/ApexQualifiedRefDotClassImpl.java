/*
 * Node that wraps one required qualified type reference and dispatches Apex visitors to
 * visitQualifiedRefDotClass. It exposes nothing else.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexQualifiedRefDotClass;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexQualifiedRefDotClassImpl extends ASTWrapperPsiElement implements ApexQualifiedRefDotClass {

  public ApexQualifiedRefDotClassImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitQualifiedRefDotClass(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public ApexQualifiedTypeRef getQualifiedTypeRef() {
    // The qualified type reference is required: this takes the first direct ApexQualifiedTypeRef,
    // and notNullChild turns a missing child into an error instead of null.
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexQualifiedTypeRef.class));
  }

}
