/*
 * PSI contract for a negated SOQL condition whose operand simple expression is declared non-null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SoqlNotExpression extends PsiElement {

  @NotNull
  SoqlSimpleExpression getSimpleExpression();

}
