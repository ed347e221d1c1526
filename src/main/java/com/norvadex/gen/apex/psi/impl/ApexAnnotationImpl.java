/*
 * PSI node for an annotation. It finds its name identifier token and its attribute children on
 * demand from the wrapped AST, and getAnnotationTypeName turns that identifier into plain text.
 * There are no fields, so each call reads the current tree.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexAnnotation;
import com.norvadex.gen.apex.psi.ApexAttribute;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexAnnotationImpl extends ASTWrapperPsiElement implements ApexAnnotation {

  public ApexAnnotationImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitAnnotation(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexAttribute> getAttributeList() {
    // Returns the direct ApexAttribute children in source order, or an empty list when the
    // annotation has none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexAttribute.class);
  }

  @Override
  @Nullable
  public PsiElement getNameIdentifier() {
    return findChildByType(ApexElementTypeHolder.NAME_IDENTIFIER);
  }

  @Override
  @Nullable
  public String getAnnotationTypeName() {
    // For an identifier child with the text Future this returns "Future". With no identifier child
    // it returns null instead of throwing.
    PsiElement name = getNameIdentifier();
    return name == null ? null : name.getText();
  }

}
