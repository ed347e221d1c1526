/*
 * Common base for reference stubs that store only the name of the element they refer to and return
 * it from getName. The entity and type reference stubs add just a constructor and a toString.
 */
package com.norvadex.apex.stubs.impl;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.stubs.ApexReferenceStub;

import org.jetbrains.annotations.NotNull;

public abstract class ApexReferenceStubBase<T extends ApexPsiReference> extends StubBase<T> implements
    ApexReferenceStub<T> {

  private final String myReferencedElementName;

  public ApexReferenceStubBase(StubElement parent, IStubElementType elementType,
                               String referencedElementName) {
    super(parent, elementType);
    // Kept unchanged for the life of the stub; getName is its only reader here.
    myReferencedElementName = referencedElementName;
  }

  @Override @NotNull public String getName() {
    return myReferencedElementName;
  }

}
