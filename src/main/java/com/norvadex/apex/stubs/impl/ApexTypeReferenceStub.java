/*
 * Stub for a reference to a type by name. Storage and getName come from the reference base, and
 * toString labels the name as the referenced type.
 */
package com.norvadex.apex.stubs.impl;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.gen.apex.psi.ApexTypeReference;

public class ApexTypeReferenceStub extends ApexReferenceStubBase<ApexTypeReference> {

  public ApexTypeReferenceStub(StubElement parent, IStubElementType elementType, String typeName) {
    super(parent, elementType, typeName);
  }

  @Override public String toString() {
    return "ApexTypeReferenceStub[referencedTypeName=" + getName() + "]";
  }

}
