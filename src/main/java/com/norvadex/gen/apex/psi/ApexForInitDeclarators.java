/*
 * Declarator group for a for-loop init, pairing one non-null type with a list of local variable
 * declarators.
 */
package com.norvadex.gen.apex.psi;

import com.norvadex.apex.psi.ApexPsiForInitDeclarators;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexForInitDeclarators extends ApexPsiForInitDeclarators {

  @NotNull
  List<ApexLocalVariableDeclarator> getLocalVariableDeclaratorList();

  @NotNull
  ApexType getType();

}
