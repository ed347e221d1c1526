/*
 * Field reference node that wraps a required qualified reference.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SoqlFieldRef extends PsiElement {

  @NotNull
  SoqlQualifiedRef getQualifiedRef();

}
