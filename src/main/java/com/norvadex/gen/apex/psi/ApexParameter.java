/*
 * Stub-based parameter node with a non-null type and name identifier. Its modifier list may be
 * null here, unlike in declarations, where it is non-null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.stubs.impl.ApexParameterStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexParameter extends ApexPsiParameter, StubBasedPsiElement<ApexParameterStub> {

  @Nullable
  ApexModifierList getModifierList();

  @NotNull
  ApexType getType();

  @NotNull
  PsiElement getNameIdentifier();

}
