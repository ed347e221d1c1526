/*
 * Equality expression node whose operands come back as one list.
 */
package com.norvadex.gen.apex.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexEqualityExpression extends ApexExpression {

  @NotNull
  List<ApexExpression> getExpressionList();

}
