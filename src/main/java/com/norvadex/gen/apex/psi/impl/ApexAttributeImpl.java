/*
 * PSI node for an annotation attribute. It exposes the attribute's name identifier token and
 * routes visitors to visitAttribute.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexAttribute;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexAttributeImpl extends ASTWrapperPsiElement implements ApexAttribute {

  public ApexAttributeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitAttribute(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getNameIdentifier() {
    // Unlike the annotation's nullable lookup, this name is required. findNotNullChildByType
    // treats a missing name as an error, so callers need no null check.
    return findNotNullChildByType(ApexElementTypeHolder.NAME_IDENTIFIER);
  }

}
