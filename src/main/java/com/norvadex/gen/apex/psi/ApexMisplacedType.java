/*
 * Node wrapping a single type child that is declared non-null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface ApexMisplacedType extends PsiElement {

  @NotNull
  ApexType getType();

}
