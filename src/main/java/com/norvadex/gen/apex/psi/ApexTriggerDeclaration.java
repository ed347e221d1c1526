/*
 * Stub-based trigger declaration node whose body uses the same block-or-class-body element type as
 * mixed blocks, so statements and member declarations share one list. Its events, target object
 * and braces may be null. The name identifier is declared non-null, unlike in class declarations.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.declarations.type.ApexPsiTriggerDeclaration;
import com.norvadex.apex.stubs.impl.declarations.type.ApexTriggerDeclarationStub;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexTriggerDeclaration extends ApexPsiTriggerDeclaration, StubBasedPsiElement<ApexTriggerDeclarationStub> {

  @NotNull
  List<ApexBlockOrClassBodyElement> getBlockOrClassBodyElementList();

  @Nullable
  ApexTriggerEvents getTriggerEvents();

  @Nullable
  ApexTriggerSObject getTriggerSObject();

  @Nullable
  PsiElement getLbrace();

  @NotNull
  PsiElement getNameIdentifier();

  @Nullable
  PsiElement getRbrace();

}
