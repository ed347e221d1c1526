/*
 * Comparison operator node whose only getter may return null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlComparisonOperator extends PsiElement {

  @Nullable
  SoqlAlternativeNotEqOp getAlternativeNotEqOp();

}
