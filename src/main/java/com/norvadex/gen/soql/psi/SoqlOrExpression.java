/*
 * PSI contract for an OR condition that exposes its simple expressions as a non-null list.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SoqlOrExpression extends PsiElement {

  @NotNull
  List<SoqlSimpleExpression> getSimpleExpressionList();

}
