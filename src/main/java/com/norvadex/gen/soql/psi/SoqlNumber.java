/*
 * PSI contract for a SOQL number. It offers an integer node and a raw integer literal token, and
 * each may be null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlNumber extends PsiElement {

  @Nullable
  SoqlInteger getInteger();

  @Nullable
  PsiElement getIntegerLiteral();

}
