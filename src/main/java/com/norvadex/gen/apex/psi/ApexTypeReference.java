/*
 * Stub-based node for one type reference, backed by ApexTypeReferenceStub, with a name identifier
 * declared non-null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.ApexPsiTypeReference;
import com.norvadex.apex.stubs.impl.ApexTypeReferenceStub;

import org.jetbrains.annotations.NotNull;

public interface ApexTypeReference extends ApexPsiTypeReference, StubBasedPsiElement<ApexTypeReferenceStub> {

  @NotNull
  PsiElement getNameIdentifier();

}
