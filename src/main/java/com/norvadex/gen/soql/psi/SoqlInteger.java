/*
 * Integer node that wraps a required integer literal token; date formulas use it.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SoqlInteger extends PsiElement {

  @NotNull
  PsiElement getIntegerLiteral();

}
