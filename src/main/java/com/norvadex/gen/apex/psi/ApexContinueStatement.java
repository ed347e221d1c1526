/*
 * Continue statement node with a name identifier element that may be null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface ApexContinueStatement extends PsiElement {

  @Nullable
  PsiElement getNameIdentifier();

}
