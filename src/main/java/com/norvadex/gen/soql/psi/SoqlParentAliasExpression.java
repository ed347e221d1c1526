/*
 * PSI contract for an aliased parent reference. Its qualified reference, scope clause and alias
 * are all nullable.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlParentAliasExpression extends PsiElement {

  @Nullable
  SoqlQualifiedRef getQualifiedRef();

  @Nullable
  SoqlUsingScopeClause getUsingScopeClause();

  @Nullable
  SoqlSobjectOrFieldAlias getAlias();

}
