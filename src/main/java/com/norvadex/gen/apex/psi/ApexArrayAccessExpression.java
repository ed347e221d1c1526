/*
 * Gives a PSI view of an array access that exposes one required inner expression.
 */
package com.norvadex.gen.apex.psi;

import org.jetbrains.annotations.NotNull;

public interface ApexArrayAccessExpression extends ApexExpression {

  @NotNull
  ApexExpression getExpression();

}
