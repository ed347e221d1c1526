/*
 * Conjunction node that exposes its simple-expression operands as a list that is never null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SoqlAndExpression extends PsiElement {

  @NotNull
  List<SoqlSimpleExpression> getSimpleExpressionList();

}
