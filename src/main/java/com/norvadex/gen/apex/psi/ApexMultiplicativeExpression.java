/*
 * Multiplicative expression node whose operand expressions come back as one list.
 */
package com.norvadex.gen.apex.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexMultiplicativeExpression extends ApexExpression {

  @NotNull
  List<ApexExpression> getExpressionList();

}
