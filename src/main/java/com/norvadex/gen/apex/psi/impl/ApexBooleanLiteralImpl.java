/*
 * Wraps a boolean literal node with no child accessors; its only behaviour is visitor dispatch.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.apex.psi.ApexBooleanLiteral;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexBooleanLiteralImpl extends ASTWrapperPsiElement implements ApexBooleanLiteral {

  public ApexBooleanLiteralImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitBooleanLiteral(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Non-Apex visitors fall back to the inherited accept, which treats the literal as a plain
    // element.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }
}
