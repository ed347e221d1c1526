/*
 * Stub-based node for one enum constant, backed by an ApexEnumLiteralStub, with a name identifier
 * that is declared non-null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.stubs.impl.declarations.member.ApexEnumLiteralStub;

import org.jetbrains.annotations.NotNull;

public interface ApexEnumLiteral extends ApexPsiEnumLiteral, StubBasedPsiElement<ApexEnumLiteralStub> {

  @NotNull
  PsiElement getNameIdentifier();

}
