/*
 * Update part of a for loop, exposing its expressions as one list.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexForUpdate extends PsiElement {

  @NotNull
  List<ApexExpression> getExpressionList();

}
