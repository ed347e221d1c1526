/*
 * FROM clause node with a non-null list of parent alias expressions, plus an optional qualified
 * reference, an optional USING SCOPE clause and an optional alias, each behind a nullable getter.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SoqlFromStatement extends PsiElement {

  @NotNull
  List<SoqlParentAliasExpression> getParentAliasExpressionList();

  @Nullable
  SoqlQualifiedRef getQualifiedRef();

  @Nullable
  SoqlUsingScopeClause getUsingScopeClause();

  @Nullable
  SoqlSobjectOrFieldAlias getAlias();

}
