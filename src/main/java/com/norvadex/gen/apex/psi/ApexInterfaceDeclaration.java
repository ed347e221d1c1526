/*
 * Stub-based interface declaration node whose method declarations and misplaced types come back as
 * lists that may be empty. Its modifier list is non-null, while the extends clause and the name
 * identifier may be null. Its methods are ApexInterfaceMethodDeclaration nodes, which share a stub
 * type with class methods.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.stubs.impl.declarations.type.ApexInterfaceDeclarationStub;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexInterfaceDeclaration extends ApexPsiInterfaceDeclaration, StubBasedPsiElement<ApexInterfaceDeclarationStub> {

  @Nullable
  ApexExtendsClause getExtendsClause();

  @NotNull
  List<ApexInterfaceMethodDeclaration> getInterfaceMethodDeclarationList();

  @NotNull
  List<ApexMisplacedType> getMisplacedTypeList();

  @NotNull
  ApexModifierList getModifierList();

  @Nullable
  PsiElement getNameIdentifier();

}
