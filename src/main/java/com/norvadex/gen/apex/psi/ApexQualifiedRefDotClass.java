/*
 * Node wrapping one qualified type reference that is declared non-null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface ApexQualifiedRefDotClass extends PsiElement {

  @NotNull
  ApexQualifiedTypeRef getQualifiedTypeRef();

}
