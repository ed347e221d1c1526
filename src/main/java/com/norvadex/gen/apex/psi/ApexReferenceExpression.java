/*
 * Reference expression node with a required entity reference and a qualifier expression that may
 * be null.
 */
package com.norvadex.gen.apex.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexReferenceExpression extends ApexExpression {

  @NotNull
  ApexEntityReference getEntityReference();

  @Nullable
  ApexExpression getQualifier();

}
