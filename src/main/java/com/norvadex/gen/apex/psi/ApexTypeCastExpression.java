/*
 * Cast expression node with a required type and an operand expression that may be null.
 */
package com.norvadex.gen.apex.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexTypeCastExpression extends ApexExpression {

  @Nullable
  ApexExpression getExpression();

  @NotNull
  ApexType getType();

}
