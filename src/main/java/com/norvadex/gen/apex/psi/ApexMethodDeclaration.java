/*
 * Stub-based method declaration node with non-null modifiers, parameter list, type and name
 * identifier. The block may be null, so code that reads a method body must allow for a method that
 * has no block.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.stubs.impl.declarations.member.ApexMethodDeclarationStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexMethodDeclaration extends ApexPsiMethodDeclaration, StubBasedPsiElement<ApexMethodDeclarationStub> {

  @Nullable
  ApexBlock getBlock();

  @NotNull
  ApexModifierList getModifierList();

  @NotNull
  ApexParameterList getParameterList();

  @NotNull
  ApexType getType();

  @NotNull
  PsiElement getNameIdentifier();

}
