/*
 * New-instance expression node with four nullable children: array, class and map creators, and a
 * qualified type reference.
 */
package com.norvadex.gen.apex.psi;

import com.norvadex.apex.psi.ApexPsiNewInstanceExpression;

import org.jetbrains.annotations.Nullable;

public interface ApexNewInstanceExpression extends ApexExpression, ApexPsiNewInstanceExpression {

  @Nullable
  ApexArrayCreator getArrayCreator();

  @Nullable
  ApexClassCreator getClassCreator();

  @Nullable
  ApexMapCreator getMapCreator();

  @Nullable
  ApexQualifiedTypeRef getQualifiedTypeRef();

}
