/*
 * Gives a PSI view of an additive expression: its operand expressions in one list, plus separate
 * lookups for the plus and minus operator tokens.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexAdditiveExpression extends ApexExpression {

  @NotNull
  List<ApexExpression> getExpressionList();

  /**
   * May return null, so callers should check this and getOpPlus before assuming an operator.
   */
  @Nullable
  PsiElement getOpMinus();

  @Nullable
  PsiElement getOpPlus();

}
