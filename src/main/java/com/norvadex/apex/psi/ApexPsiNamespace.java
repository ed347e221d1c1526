package com.norvadex.apex.psi;

import com.norvadex.apex.psi.declarations.ApexPsiEntityDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Represents an apex psi namespace.
 */
public interface ApexPsiNamespace extends ApexPsiEntityDeclaration {

  /**
   * Returns the types declared inside this namespace.
   *
   * @return The types.
   */
  @NotNull
  List<ApexPsiTypeDeclaration> getTypes();

  /**
   * Returns the name of this namespace.
   *
   * @return The name.
   */
  @Override
  @NotNull
  String getName();
}
