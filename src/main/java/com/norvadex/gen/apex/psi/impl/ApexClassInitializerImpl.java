/*
 * Wraps an Apex initializer block inside a class, exposing its body and an optional static
 * keyword; it is built only from AST nodes, having no stub constructor.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.ApexPsiClassInitializerImpl;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexClassInitializer;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexClassInitializerImpl extends ApexPsiClassInitializerImpl implements ApexClassInitializer {

  public ApexClassInitializerImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitClassInitializer(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  /**
   * Unlike the constructor's nullable block, this getter is non-null and relies on notNullChild
   * when the block is missing.
   */
  @Override
  @NotNull
  public ApexBlock getBlock() {
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexBlock.class));
  }

  @Override
  @Nullable
  public PsiElement getStatic() {
    // Null when no static token is present among the direct children.
    return findChildByType(ApexElementTypeHolder.STATIC);
  }

}
