/*
 * Stub for a single parameter that records its type class name and its varArg flag. It inherits
 * modifier and annotation lookup from ApexEntityStub.
 */
package com.norvadex.apex.stubs.impl;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.gen.apex.psi.ApexParameter;

import org.jetbrains.annotations.NotNull;

public class ApexParameterStub extends ApexEntityStub<ApexParameter> {

  private final String myTypeClassName;
  private final boolean myVarArg;

  public ApexParameterStub(StubElement parent, IStubElementType elementType,
                           @NotNull String typeClassName, boolean varArg) {
    // Passes a null name to the named base, so the inherited getName yields null for parameters.
    super(parent, elementType, null);
    myTypeClassName = typeClassName;
    myVarArg = varArg;
  }

  @NotNull public String getTypeClassName() {
    return myTypeClassName;
  }

  public boolean isVarArg() {
    return myVarArg;
  }

}
