/*
 * Stub-based node for one declared field name. Its name identifier is declared non-null, and its
 * expression child may be null when there is none.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.stubs.impl.ApexFieldDeclaratorStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexFieldDeclarator extends ApexPsiFieldDeclarator, StubBasedPsiElement<ApexFieldDeclaratorStub> {

  @Nullable
  ApexExpression getExpression();

  @NotNull
  PsiElement getNameIdentifier();

}
