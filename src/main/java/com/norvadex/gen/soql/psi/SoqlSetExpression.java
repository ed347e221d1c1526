/*
 * PSI node built around a required field reference. It has an optional NOT IN child, an optional
 * Apex expression, an optional subquery, and a list of set values that may be empty.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SoqlSetExpression extends PsiElement {

  @Nullable
  SoqlApexExpression getApexExpression();

  @NotNull
  SoqlFieldRef getFieldRef();

  @Nullable
  SoqlNotIn getNotIn();

  @NotNull
  List<SoqlSetExprValue> getSetExprValueList();

  @Nullable
  SoqlSubQuery getSubQuery();

}
