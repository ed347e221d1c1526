/*
 * Stub for a single field declarator that records only its identifier text, which is set at
 * construction and never changed.
 */
package com.norvadex.apex.stubs.impl;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.gen.apex.psi.ApexFieldDeclarator;

import org.jetbrains.annotations.NotNull;

public class ApexFieldDeclaratorStub extends StubBase<ApexFieldDeclarator> {

  private final String myDeclaratorIdentifier;

  public ApexFieldDeclaratorStub(StubElement parent, @NotNull IStubElementType elementType,
                                 String declaratorIdentifier) {
    super(parent, elementType);
    // Stored as given, with no check; the getter and toString return exactly this value.
    myDeclaratorIdentifier = declaratorIdentifier;
  }

  public String getDeclaratorIdentifier() {
    return myDeclaratorIdentifier;
  }

  @Override public String toString() {
    return "ApexFieldDeclaratorStub[declaratorIdentifier=" + getDeclaratorIdentifier() + "]";
  }

}
