/*
 * Local variable declaration node pairing a non-null modifier list and type with a list of
 * declarators that may be empty.
 */
package com.norvadex.gen.apex.psi;

import com.norvadex.apex.psi.ApexPsiVariable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexLocalVariable extends ApexPsiVariable {

  @NotNull
  List<ApexLocalVariableDeclarator> getLocalVariableDeclaratorList();

  @NotNull
  ApexModifierList getModifierList();

  @NotNull
  ApexType getType();

}
