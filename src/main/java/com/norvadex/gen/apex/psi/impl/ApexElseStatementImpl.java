/*
 * PSI node for an else branch. Its only accessor returns the branch body as a block element, and
 * visitors are routed to visitElseStatement.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexElseStatement;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexElseStatementImpl extends ASTWrapperPsiElement implements ApexElseStatement {

  public ApexElseStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitElseStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexBlockElement getBlockElement() {
    // Returns null when no block element is a direct child, so callers must handle a missing body.
    return PsiTreeUtil.getChildOfType(this, ApexBlockElement.class);
  }

}
