/*
 * PSI node for a nested query. The only content exposed here is one inner query child. SOQL
 * visitors are routed to visitSubQuery.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlQuery;
import com.norvadex.gen.soql.psi.SoqlSubQuery;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlSubQueryImpl extends ASTWrapperPsiElement implements SoqlSubQuery {

  public SoqlSubQueryImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitSubQuery(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public SoqlQuery getQuery() {
    // Declared NotNull, so callers use the inner query directly. Only a direct SoqlQuery child
    // counts, and a tree lacking one breaks the contract.
    return findNotNullChildByClass(SoqlQuery.class);
  }
}
