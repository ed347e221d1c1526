/*
 * Stub-based class declaration node, so IntelliJ can read its stub data without parsing the file's
 * full tree. Its member getters return non-null lists that are empty when the class has no members
 * of that kind. The extends and implements clauses, both braces and the name may be null. Only the
 * modifier list and the class keyword are declared non-null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.stubs.impl.declarations.type.ApexClassDeclarationStub;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexClassDeclaration extends ApexPsiClassDeclaration, StubBasedPsiElement<ApexClassDeclarationStub> {

  @NotNull
  List<ApexClassDeclaration> getClassDeclarationList();

  @NotNull
  List<ApexClassInitializer> getClassInitializerList();

  @NotNull
  List<ApexConstructorDeclaration> getConstructorDeclarationList();

  @NotNull
  List<ApexEnumDeclaration> getEnumDeclarationList();

  @Nullable
  ApexExtendsClause getExtendsClause();

  @NotNull
  List<ApexFieldDeclaration> getFieldDeclarationList();

  @Nullable
  ApexImplementsClause getImplementsClause();

  @NotNull
  List<ApexInterfaceDeclaration> getInterfaceDeclarationList();

  @NotNull
  List<ApexMethodDeclaration> getMethodDeclarationList();

  @NotNull
  List<ApexMisplacedModifiers> getMisplacedModifiersList();

  @NotNull
  List<ApexMisplacedType> getMisplacedTypeList();

  @NotNull
  ApexModifierList getModifierList();

  @NotNull
  List<ApexPropertyDeclaration> getPropertyDeclarationList();

  @NotNull
  PsiElement getKeywordClass();

  @Nullable
  PsiElement getLbrace();

  @Nullable
  PsiElement getRbrace();

  /**
   * Nullable here, unlike in method and constructor declarations, so code that reads a class name
   * must handle a missing identifier.
   */
  @Nullable
  PsiElement getNameIdentifier();

}
