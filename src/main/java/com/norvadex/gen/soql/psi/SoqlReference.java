/*
 * Single SOQL name reference built on SoqlPsiReference, with a required name identifier token.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.soql.psi.SoqlPsiReference;

import org.jetbrains.annotations.NotNull;

public interface SoqlReference extends SoqlPsiReference {

  @NotNull
  PsiElement getNameIdentifier();

}
