/*
 * PSI node that may hold a condition, field or set expression; all three getters are nullable, so
 * callers check each.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlSimpleExpression extends PsiElement {

  @Nullable
  SoqlConditionExpression getConditionExpression();

  @Nullable
  SoqlFieldExpression getFieldExpression();

  @Nullable
  SoqlSetExpression getSetExpression();

}
