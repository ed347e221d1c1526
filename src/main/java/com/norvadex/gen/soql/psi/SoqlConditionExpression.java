/*
 * Condition node with four nullable getters, one for each form it can hold: AND, NOT, OR or a
 * simple expression.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlConditionExpression extends PsiElement {

  @Nullable
  SoqlAndExpression getAndExpression();

  @Nullable
  SoqlNotExpression getNotExpression();

  @Nullable
  SoqlOrExpression getOrExpression();

  @Nullable
  SoqlSimpleExpression getSimpleExpression();

}
