/*
 * Wraps a catch clause node and gives access to its parameter and its block, either of which may
 * be absent and then comes back as null.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexCatchBlock;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexCatchBlockImpl extends ASTWrapperPsiElement implements ApexCatchBlock {

  public ApexCatchBlockImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitCatchBlock(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexBlock getBlock() {
    // Both lookups scan direct children only and return the first match. Blocks nested inside the
    // catch body are never returned, only the block that is an immediate child.
    return PsiTreeUtil.getChildOfType(this, ApexBlock.class);
  }

  @Override
  @Nullable
  public ApexParameter getParameter() {
    return PsiTreeUtil.getChildOfType(this, ApexParameter.class);
  }
}
