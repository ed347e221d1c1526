/*
 * PSI wrapper for an hour value node made of a single integer token, with the usual split between
 * language and generic visitors.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlHour;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlHourImpl extends ASTWrapperPsiElement implements SoqlHour {

  public SoqlHourImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitHour(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SoqlVisitor) {
      accept((SoqlVisitor) visitor);
    } else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public PsiElement getIntegerLiteral() {
    // Returns the token itself, not a parsed number, so callers read its text and convert it; no
    // range of valid hours is checked here.
    return findNotNullChildByType(SoqlElementTypeHolder.INTEGER_LITERAL);
  }

}
