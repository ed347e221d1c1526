/*
 * Data-category expression node whose condition getter may return null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlDataCategoryExpression extends PsiElement {

  @Nullable
  SoqlDataCategoryConditionExpression getDataCategoryConditionExpression();

}
