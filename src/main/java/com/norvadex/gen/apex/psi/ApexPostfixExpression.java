/*
 * Postfix expression node, also an ApexPsiUnaryExpression, with an operand expression declared
 * non-null.
 */
package com.norvadex.gen.apex.psi;

import com.norvadex.apex.psi.ApexPsiUnaryExpression;

import org.jetbrains.annotations.NotNull;

public interface ApexPostfixExpression extends ApexExpression, ApexPsiUnaryExpression {

  @NotNull
  ApexExpression getExpression();

}
