/*
 * Alias PSI node that pairs a required name identifier with a required qualified reference.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.soql.psi.SoqlPsiAlias;

import org.jetbrains.annotations.NotNull;

public interface SoqlSobjectOrFieldAlias extends SoqlPsiAlias {

  @NotNull
  PsiElement getNameIdentifier();

  @NotNull
  SoqlQualifiedRef getSobjectOrFieldRef();

}
