/*
 * Alias attached to a function call; both the call and the alias name identifier are required.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.soql.psi.SoqlPsiAlias;

import org.jetbrains.annotations.NotNull;

public interface SoqlFunctionAlias extends SoqlPsiAlias {

  @NotNull
  SoqlFunctionCall getFunctionCall();

  @NotNull
  PsiElement getNameIdentifier();

}
