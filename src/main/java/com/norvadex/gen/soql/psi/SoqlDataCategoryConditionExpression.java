/*
 * Data-category condition node that exposes its child-category expressions as a list that is never
 * null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SoqlDataCategoryConditionExpression extends PsiElement {

  @NotNull
  List<SoqlDateCategoryChildsExpression> getDateCategoryChildsExpressionList();

}
