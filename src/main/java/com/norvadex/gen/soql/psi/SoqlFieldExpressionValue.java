/*
 * Right-hand value of a field expression: an Apex expression, a field value or a subquery, each
 * behind a nullable getter.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlFieldExpressionValue extends PsiElement {

  @Nullable
  SoqlApexExpression getApexExpression();

  @Nullable
  SoqlFieldValue getFieldValue();

  @Nullable
  SoqlSubQuery getSubQuery();

}
