/*
 * Stub-based field declaration node backed by ApexFieldDeclarationStub, whose modifier list and
 * declared type are both non-null children.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.stubs.impl.declarations.member.ApexFieldDeclarationStub;

import org.jetbrains.annotations.NotNull;

public interface ApexFieldDeclaration extends ApexPsiFieldDeclaration, StubBasedPsiElement<ApexFieldDeclarationStub> {

  @NotNull
  ApexModifierList getModifierList();

  @NotNull
  ApexType getType();

}
