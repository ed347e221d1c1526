/*
 * Unary not expression node, an ApexPsiUnaryExpression with a non-null operator and an operand
 * expression that may be null.
 */
package com.norvadex.gen.apex.psi;

import com.norvadex.apex.psi.ApexPsiUnaryExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexUnaryNotExpression extends ApexExpression, ApexPsiUnaryExpression {

  @Nullable
  ApexExpression getExpression();

  @NotNull
  ApexUnaryNotOperator getUnaryNotOperator();

}
