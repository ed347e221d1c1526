/*
 * Member stub that adds the class name of the declared element's type. That value is kept next to
 * the name passed to the member base, and both are fixed at construction.
 */
package com.norvadex.apex.stubs.impl;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.stubs.impl.declarations.ApexMemberStub;

import org.jetbrains.annotations.NotNull;

public class ApexTypedElementStub<T extends ApexPsiMemberDeclaration> extends ApexMemberStub<T> {

  private final String myTypeClassName;

  public ApexTypedElementStub(StubElement parent, IStubElementType elementType, String name,
                              @NotNull String typeClassName) {
    super(parent, elementType, name);
    myTypeClassName = typeClassName;
  }

  @NotNull public String getTypeClassName() {
    return myTypeClassName;
  }

}
