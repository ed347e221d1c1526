/*
 * PSI element for a SOQL WITH statement node that exposes its optional data category expression
 * child and sends SOQL visitors to visitWithStatement.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlDataCategoryExpression;
import com.norvadex.gen.soql.psi.SoqlVisitor;
import com.norvadex.gen.soql.psi.SoqlWithStatement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlWithStatementImpl extends ASTWrapperPsiElement implements SoqlWithStatement {

  public SoqlWithStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitWithStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A visitor that is not a SoqlVisitor takes the inherited path, so generic platform tree
    // walkers still reach this node.
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public SoqlDataCategoryExpression getDataCategoryExpression() {
    // Returns null when no data category child exists; if several are present, only the first
    // found is returned.
    return findChildByClass(SoqlDataCategoryExpression.class);
  }

}
