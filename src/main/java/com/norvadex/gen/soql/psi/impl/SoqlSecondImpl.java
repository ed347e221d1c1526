/*
 * PSI node for a seconds value in the SOQL tree that wraps one AST node and exposes its number
 * child. SOQL visitors are routed to visitSecond.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlNumber;
import com.norvadex.gen.soql.psi.SoqlSecond;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlSecondImpl extends ASTWrapperPsiElement implements SoqlSecond {

  public SoqlSecondImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitSecond(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public SoqlNumber getNumber() {
    // Takes the first direct SoqlNumber child. The getter is declared NotNull, so callers skip the
    // null check, and a tree without that child breaks the contract.
    return findNotNullChildByClass(SoqlNumber.class);
  }
}
