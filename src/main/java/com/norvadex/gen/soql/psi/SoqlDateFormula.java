/*
 * Date formula node with an optional integer operand that may be null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlDateFormula extends PsiElement {

  @Nullable
  SoqlInteger getInteger();

}
