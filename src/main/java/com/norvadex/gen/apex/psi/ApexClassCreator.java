/*
 * Class creator node whose argument list is declared non-null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface ApexClassCreator extends PsiElement {

  @NotNull
  ApexArguments getArguments();

}
