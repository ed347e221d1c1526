/*
 * Stub-based property declaration node whose modifier list, body, type and name identifier are all
 * declared non-null. Accessors are reached through the body's get-or-set statement list.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.stubs.impl.declarations.member.ApexPropertyDeclarationStub;

import org.jetbrains.annotations.NotNull;

public interface ApexPropertyDeclaration extends ApexPsiPropertyDeclaration, StubBasedPsiElement<ApexPropertyDeclarationStub> {

  @NotNull
  ApexModifierList getModifierList();

  @NotNull
  ApexPropertyBody getPropertyBody();

  @NotNull
  ApexType getType();

  @NotNull
  PsiElement getNameIdentifier();

}
