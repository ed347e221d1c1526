/*
 * Method call expression node, also typed as ApexPsiCallMethodExpression, whose arguments and
 * expression child are both declared non-null.
 */
package com.norvadex.gen.apex.psi;

import com.norvadex.apex.psi.ApexPsiCallMethodExpression;

import org.jetbrains.annotations.NotNull;

public interface ApexCallMethodExpression extends ApexExpression, ApexPsiCallMethodExpression {

  @NotNull
  ApexArguments getArguments();

  @NotNull
  ApexExpression getExpression();

}
