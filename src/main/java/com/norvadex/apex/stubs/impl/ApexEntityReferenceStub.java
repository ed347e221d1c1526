/*
 * Stub for a reference to an Apex entity. The referenced name is stored by the shared reference
 * base, and this class adds only a descriptive toString.
 */
package com.norvadex.apex.stubs.impl;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.gen.apex.psi.ApexEntityReference;

public class ApexEntityReferenceStub extends ApexReferenceStubBase<ApexEntityReference> {

  public ApexEntityReferenceStub(StubElement parent, IStubElementType elementType, String typeName) {
    super(parent, elementType, typeName);
  }

  @Override public String toString() {
    return "ApexEntityReferenceStub[referencedEntityName=" + getName() + "]";
  }

}
