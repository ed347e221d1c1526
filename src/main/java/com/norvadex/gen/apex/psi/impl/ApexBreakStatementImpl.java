/*
 * Wraps a break statement node and exposes an optional name identifier next to the usual visitor
 * dispatch.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexBreakStatement;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexBreakStatementImpl extends ASTWrapperPsiElement implements ApexBreakStatement {

  public ApexBreakStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitBreakStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public PsiElement getNameIdentifier() {
    // Unlike the class-based PsiTreeUtil lookups in the other files, this matches a child's
    // element type, NAME_IDENTIFIER. It returns the first such child, or null when the statement
    // carries none.
    return findChildByType(ApexElementTypeHolder.NAME_IDENTIFIER);
  }
}
