/*
 * Wraps a block node and exposes the elements it contains to callers and to visitors; Apex
 * visitors reach visitBlock, and any other visitor gets the inherited handling.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexBlockImpl extends ASTWrapperPsiElement implements ApexBlock {

  public ApexBlockImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitBlock(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexBlockElement> getBlockElementList() {
    // Collects every direct child that implements ApexBlockElement, in tree order. An empty block
    // yields an empty list rather than null, so callers can iterate without a check.
    List<ApexBlockElement> v = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexBlockElement.class);
    return v;
  }
}
