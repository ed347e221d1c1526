/*
 * DML operand node wrapping a single expression that is declared non-null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface ApexDmlObject extends PsiElement {

  @NotNull
  ApexExpression getExpression();

}
