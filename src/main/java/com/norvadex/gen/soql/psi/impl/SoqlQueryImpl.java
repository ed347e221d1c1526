/*
 * PSI node for a whole query, built on a SoqlPsiQueryImpl base. It dispatches Soql visitors to
 * visitQuery and gives typed access to each clause child. Every getter rescans the direct children
 * on each call with no caching, so results always match the current tree. Only the select clause
 * is required. The from, where, with, group-by, order-by, limit, offset and update clauses may
 * each be absent and then come back as null.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlFromStatement;
import com.norvadex.gen.soql.psi.SoqlGroupByStatement;
import com.norvadex.gen.soql.psi.SoqlLimitStatement;
import com.norvadex.gen.soql.psi.SoqlOffsetStatement;
import com.norvadex.gen.soql.psi.SoqlOrderByStatement;
import com.norvadex.gen.soql.psi.SoqlQuery;
import com.norvadex.gen.soql.psi.SoqlSelectStatement;
import com.norvadex.gen.soql.psi.SoqlUpdateStatement;
import com.norvadex.gen.soql.psi.SoqlVisitor;
import com.norvadex.gen.soql.psi.SoqlWhereStatement;
import com.norvadex.gen.soql.psi.SoqlWithStatement;
import com.norvadex.soql.psi.impl.SoqlPsiQueryImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlQueryImpl extends SoqlPsiQueryImpl implements SoqlQuery {

  public SoqlQueryImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitQuery(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Non-Soql visitors take the inherited accept path, so generic tree walks still reach the
    // query.
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public SoqlFromStatement getFromStatement() {
    // Null when the query node has no from child. Callers that build on the queried object must
    // check for that.
    return findChildByClass(SoqlFromStatement.class);
  }

  @Override
  @Nullable
  public SoqlGroupByStatement getGroupByStatement() {
    return findChildByClass(SoqlGroupByStatement.class);
  }

  @Override
  @Nullable
  public SoqlLimitStatement getLimitStatement() {
    return findChildByClass(SoqlLimitStatement.class);
  }

  @Override
  @Nullable
  public SoqlOffsetStatement getOffsetStatement() {
    // Example: for a query node whose children are a select, a from and a limit node, this returns
    // null while getLimitStatement returns the limit node.
    return findChildByClass(SoqlOffsetStatement.class);
  }

  @Override
  @Nullable
  public SoqlOrderByStatement getOrderByStatement() {
    return findChildByClass(SoqlOrderByStatement.class);
  }

  @Override
  @NotNull
  public SoqlSelectStatement getSelectStatement() {
    // The one required clause: if no select child exists this fails rather than returning null.
    return findNotNullChildByClass(SoqlSelectStatement.class);
  }

  @Override
  @Nullable
  public SoqlUpdateStatement getUpdateStatement() {
    // Returns only the first update child; null when the query has none.
    return findChildByClass(SoqlUpdateStatement.class);
  }

  @Override
  @Nullable
  public SoqlWhereStatement getWhereStatement() {
    return findChildByClass(SoqlWhereStatement.class);
  }

  @Override
  @Nullable
  public SoqlWithStatement getWithStatement() {
    return findChildByClass(SoqlWithStatement.class);
  }

}
