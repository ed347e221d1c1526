/*
 * Gives a PSI view of an assignment expression, with its operator nodes and its operand
 * expressions returned as two separate non-null lists.
 */
package com.norvadex.gen.apex.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexAssignmentExpression extends ApexExpression {

  @NotNull
  List<ApexAssignmentOperator> getAssignmentOperatorList();

  @NotNull
  List<ApexExpression> getExpressionList();

}
