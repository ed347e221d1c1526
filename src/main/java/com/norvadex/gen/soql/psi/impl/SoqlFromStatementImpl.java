/*
 * PSI wrapper for the FROM part of a query. Besides visitor dispatch, it exposes the object
 * reference, an optional alias, an optional USING SCOPE clause and the parent-alias expressions,
 * each found among the node's direct children. All getters but the list one may return null, so
 * code reading a half-typed clause must handle each part being absent.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlFromStatement;
import com.norvadex.gen.soql.psi.SoqlParentAliasExpression;
import com.norvadex.gen.soql.psi.SoqlQualifiedRef;
import com.norvadex.gen.soql.psi.SoqlSobjectOrFieldAlias;
import com.norvadex.gen.soql.psi.SoqlUsingScopeClause;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlFromStatementImpl extends ASTWrapperPsiElement implements SoqlFromStatement {

  public SoqlFromStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitFromStatement(this);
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
  public List<SoqlParentAliasExpression> getParentAliasExpressionList(){
    // Collects direct children only, in source order; the list is empty, not null, when there are
    // none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlParentAliasExpression.class);
  }

  @Override
  @Nullable
  public SoqlQualifiedRef getQualifiedRef(){
    // Nullable here, unlike in a field reference, so code inspecting an incomplete FROM clause
    // must handle a missing object name.
    return findChildByClass(SoqlQualifiedRef.class);
  }

  @Override
  @Nullable
  public SoqlUsingScopeClause getUsingScopeClause(){
    return findChildByClass(SoqlUsingScopeClause.class);
  }

  @Override
  @Nullable
  public SoqlSobjectOrFieldAlias getAlias(){
      // Finds the first direct alias child; null when the FROM clause names no alias.
      return findChildByClass(SoqlSobjectOrFieldAlias.class);
  }

}
