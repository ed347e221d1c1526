/*
 * PSI contract for a complete SOQL query, building on SoqlPsiQuery. Only the select clause is
 * declared non-null. The from, where, with, group by, order by, limit, offset and update clauses
 * are all nullable, so callers must check each one before use.
 */
package com.norvadex.gen.soql.psi;

import com.norvadex.soql.psi.SoqlPsiQuery;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SoqlQuery extends SoqlPsiQuery {

  @Nullable
  SoqlFromStatement getFromStatement();

  @Nullable
  SoqlGroupByStatement getGroupByStatement();

  @Nullable
  SoqlLimitStatement getLimitStatement();

  @Nullable
  SoqlOffsetStatement getOffsetStatement();

  @Nullable
  SoqlOrderByStatement getOrderByStatement();

  @NotNull
  SoqlSelectStatement getSelectStatement();

  @Nullable
  SoqlUpdateStatement getUpdateStatement();

  @Nullable
  SoqlWhereStatement getWhereStatement();

  @Nullable
  SoqlWithStatement getWithStatement();

}
