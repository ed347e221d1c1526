/*
 * PSI node for a continue statement. Besides routing visitors to visitContinueStatement, it offers
 * an optional name identifier child.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexContinueStatement;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexContinueStatementImpl extends ASTWrapperPsiElement implements ApexContinueStatement {

  public ApexContinueStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitContinueStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public PsiElement getNameIdentifier() {
    // Returns null when there is no NAME_IDENTIFIER child, so a plain continue yields null.
    // Callers must check for null before reading the text.
    return findChildByType(ApexElementTypeHolder.NAME_IDENTIFIER);
  }

}
