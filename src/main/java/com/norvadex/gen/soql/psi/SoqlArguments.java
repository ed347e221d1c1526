/*
 * Argument list of a function call, which returns its parameters as a non-null list.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SoqlArguments extends PsiElement {

  @NotNull
  List<SoqlActualParameter> getActualParameterList();

}
