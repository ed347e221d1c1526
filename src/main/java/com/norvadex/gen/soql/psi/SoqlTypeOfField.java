/*
 * Field child of a TYPEOF statement, held as one required qualified reference.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SoqlTypeOfField extends PsiElement {

  @NotNull
  SoqlQualifiedRef getQualifiedRef();

}
