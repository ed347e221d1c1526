package com.norvadex.apex.psi;

import com.norvadex.gen.apex.psi.ApexExpression;

import org.jetbrains.annotations.Nullable;

/**
 * Represents a parsed call method expression
 */
public interface ApexPsiCallMethodExpression extends ApexExpression {

  /**
   * Returns the entity reference to the method that will be called.
   *
   * @return The reference or {@code null} if the reference is not specified.
   */
  @Nullable ApexPsiEntityReference getEntityRef();
}
