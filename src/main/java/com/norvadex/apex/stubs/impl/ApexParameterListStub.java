/*
 * Stub for a parameter list. It carries no data of its own beyond the parent and element type
 * handed to the StubBase constructor.
 */
package com.norvadex.apex.stubs.impl;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.gen.apex.psi.ApexParameterList;

public class ApexParameterListStub extends StubBase<ApexParameterList> {

  public ApexParameterListStub(StubElement parent, IStubElementType elementType) {
    super(parent, elementType);
  }

}
