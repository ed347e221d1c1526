/*
 * PSI element for a SOQL year node that exposes its integer literal token and routes SoqlVisitor
 * instances to visitYear.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlVisitor;
import com.norvadex.gen.soql.psi.SoqlYear;

import org.jetbrains.annotations.NotNull;

public class SoqlYearImpl extends ASTWrapperPsiElement implements SoqlYear {

  public SoqlYearImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitYear(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Non-SOQL visitors use the inherited accept, so ordinary tree walks still see this node.
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getIntegerLiteral() {
    // Searches direct children for INTEGER_LITERAL; the not-null lookup fails rather than
    // returning null if a year node lacks one.
    return findNotNullChildByType(SoqlElementTypeHolder.INTEGER_LITERAL);
  }

}
