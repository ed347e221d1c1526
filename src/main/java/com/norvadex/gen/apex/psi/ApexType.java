/*
 * Type node with nullable children for a qualified type reference and an empty bracket pair.
 */
package com.norvadex.gen.apex.psi;

import com.norvadex.apex.psi.ApexPsiType;

import org.jetbrains.annotations.Nullable;

public interface ApexType extends ApexPsiType {

  @Nullable
  ApexEmptyPairOfBrackets getEmptyPairOfBrackets();

  @Nullable
  ApexQualifiedTypeRef getQualifiedTypeRef();

}
