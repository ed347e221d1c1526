/*
 * Field comparison node with a non-null list of fields plus an optional comparison operator, math
 * operator and right-hand value, each returned by a nullable getter.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SoqlFieldExpression extends PsiElement {

  @Nullable
  SoqlComparisonOperator getComparisonOperator();

  @NotNull
  List<SoqlField> getFieldList();

  @Nullable
  SoqlFieldExpressionValue getFieldExpressionValue();

  @Nullable
  SoqlMathOperator getMathOperator();

}
