/*
 * Minute component of a datetime that wraps one required integer literal.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SoqlMinute extends PsiElement {

  @NotNull
  PsiElement getIntegerLiteral();

}
