/*
 * HAVING clause node whose condition expressions come back as a non-null list.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SoqlHavingStatement extends PsiElement {

  @NotNull
  List<SoqlConditionExpression> getConditionExpressionList();

}
