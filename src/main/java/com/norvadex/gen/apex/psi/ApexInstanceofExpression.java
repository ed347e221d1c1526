/*
 * Instanceof expression node with non-null expression and type children.
 */
package com.norvadex.gen.apex.psi;

import org.jetbrains.annotations.NotNull;

public interface ApexInstanceofExpression extends ApexExpression {

  @NotNull
  ApexExpression getExpression();

  @NotNull
  ApexType getType();

}
