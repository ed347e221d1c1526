/*
 * Currency value node that pairs a required number with a required name identifier.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SoqlCurrency extends PsiElement {

  @NotNull
  SoqlNumber getNumber();

  @NotNull
  PsiElement getNameIdentifier();

}
