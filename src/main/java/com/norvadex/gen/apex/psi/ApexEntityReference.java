/*
 * Stub-based entity reference node that combines ApexPsiEntityReference with an
 * ApexEntityReferenceStub and declares its name identifier non-null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.stubs.impl.ApexEntityReferenceStub;

import org.jetbrains.annotations.NotNull;

public interface ApexEntityReference extends ApexPsiEntityReference, StubBasedPsiElement<ApexEntityReferenceStub> {

  @NotNull
  PsiElement getNameIdentifier();

}
