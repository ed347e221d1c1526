/*
 * Stub for a modifier list that keeps modifiers and annotations as two integer bit masks fixed at
 * construction. ApexEntityStub decodes these masks through the modifier and annotation flag
 * helpers.
 */
package com.norvadex.apex.stubs.impl;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.gen.apex.psi.ApexModifierList;

public class ApexModifierListStub extends StubBase<ApexModifierList> {

  private final int myModifiersMask;
  private final int myAnnotationsMask;

  public ApexModifierListStub(StubElement parent, IStubElementType elementType, int modifiersMask, int annotationsMask) {
    super(parent, elementType);
    myModifiersMask = modifiersMask;
    myAnnotationsMask = annotationsMask;
  }

  public int getModifiersMask() {
    return myModifiersMask;
  }

  public int getAnnotationsMask() {
    return myAnnotationsMask;
  }

  @Override public String toString() {
    // Prints only the modifier mask; the annotation mask is not part of this text.
    return "ApexModifierListStub[mask=" + getModifiersMask() + "]";
  }

}
