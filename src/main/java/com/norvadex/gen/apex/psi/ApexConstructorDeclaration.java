/*
 * Stub-based constructor declaration node with non-null modifiers, parameter list and name
 * identifier, and a body block that may be null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.stubs.impl.declarations.member.ApexConstructorDeclarationStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexConstructorDeclaration extends ApexPsiConstructorDeclaration, StubBasedPsiElement<ApexConstructorDeclarationStub> {

  @Nullable
  ApexBlock getBlock();

  @NotNull
  ApexModifierList getModifierList();

  @NotNull
  ApexParameterList getParameterList();

  /**
   * Declared non-null here, whereas class and enum declarations allow a null name identifier.
   */
  @NotNull
  PsiElement getNameIdentifier();

}
