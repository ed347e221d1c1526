/*
 * Parenthesized expression node whose inner expression may be null.
 */
package com.norvadex.gen.apex.psi;

import org.jetbrains.annotations.Nullable;

public interface ApexParenthesizedExpression extends ApexExpression {

  @Nullable
  ApexExpression getExpression();

}
