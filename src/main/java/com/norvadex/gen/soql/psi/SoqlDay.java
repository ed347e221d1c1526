/*
 * Day component of a date that wraps one required integer literal token.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SoqlDay extends PsiElement {

  @NotNull
  PsiElement getIntegerLiteral();

}
