/*
 * Statement node for a try statement. It exposes the guarded block, any catch blocks and an
 * optional finally block, and routes Apex visitors to visitTryStatement.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexCatchBlock;
import com.norvadex.gen.apex.psi.ApexFinallyBlock;
import com.norvadex.gen.apex.psi.ApexTryStatement;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTryStatementImpl extends ASTWrapperPsiElement implements ApexTryStatement {

  public ApexTryStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitTryStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexBlock getBlock() {
    // Returns the first direct ApexBlock child, or null when none has been parsed.
    return PsiTreeUtil.getChildOfType(this, ApexBlock.class);
  }

  @Override
  @NotNull
  public List<ApexCatchBlock> getCatchBlockList() {
    // Catch blocks are kept in the source order in which the handlers are written. A try with zero
    // catches gives an empty list.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexCatchBlock.class);
  }

  @Override
  @Nullable
  public ApexFinallyBlock getFinallyBlock() {
    // Null when the statement has no finally clause.
    return PsiTreeUtil.getChildOfType(this, ApexFinallyBlock.class);
  }

}
