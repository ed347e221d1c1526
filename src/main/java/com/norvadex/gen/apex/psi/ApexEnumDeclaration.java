/*
 * Stub-based enum declaration node with a list of literals that may be empty and a non-null
 * modifier list. Its name identifier may be null, so every read of the enum name needs a null
 * check.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.declarations.type.ApexPsiEnumDeclaration;
import com.norvadex.apex.stubs.impl.declarations.type.ApexEnumDeclarationStub;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexEnumDeclaration extends ApexPsiEnumDeclaration, StubBasedPsiElement<ApexEnumDeclarationStub> {

  @NotNull
  List<ApexEnumLiteral> getEnumLiteralList();

  @NotNull
  ApexModifierList getModifierList();

  @Nullable
  PsiElement getNameIdentifier();

}
