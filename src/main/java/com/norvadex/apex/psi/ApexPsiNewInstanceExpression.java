package com.norvadex.apex.psi;

import org.jetbrains.annotations.Nullable;

/**
 * Represents the new instance expression of the apex language.
 */
public interface ApexPsiNewInstanceExpression {

  /**
   * Returns the qualified type reference in the expression.
   *
   * @return The reference or null if none is present.
   */
  @Nullable ApexPsiQualifiedTypeRef getQualifiedTypeRef();


  /**
   * Returns the constructor reference in the expression.
   *
   * @return The reference or null if not present.
   */
  @Nullable ApexPsiTypeReference getConstructorRef();
}
