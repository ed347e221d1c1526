/*
 * Date literal node with required day, month and year parts, each a separate PSI child.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SoqlDate extends PsiElement {

  @NotNull
  SoqlDay getDay();

  @NotNull
  SoqlMonth getMonth();

  @NotNull
  SoqlYear getYear();

}
