/*
 * Named stub for Apex declarations that answers modifier and annotation queries from a child
 * modifier-list stub. Each query first finds that child by element type. It then tests the
 * requested name against the child's integer mask, using ApexModifierFlags for modifiers and
 * ApexAnnotationFlags for annotations.
 */
package com.norvadex.apex.stubs.impl;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.NamedStubBase;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.psi.declarations.ApexPsiEntityDeclaration;
import com.norvadex.apex.stubs.ApexAnnotationFlags;
import com.norvadex.apex.stubs.ApexModifierFlags;
import com.norvadex.apex.stubs.ApexStubModifierListOwner;
import com.norvadex.apex.stubs.types.ApexModifierListElementType;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexEntityStub<T extends ApexPsiEntityDeclaration> extends NamedStubBase<T>
    implements ApexStubModifierListOwner, StubElement<T> {

  public ApexEntityStub(StubElement parent, IStubElementType elementType, String name) {
    super(parent, elementType, name);
  }

  /**
   * Searches the children on every call instead of caching, and returns null when there is no
   * modifier-list child. The cast narrows the element type so the result comes back typed as
   * ApexModifierListStub.
   */
  @Nullable private ApexModifierListStub getStubModifierList() {
    return findChildStubByType(
        (ApexModifierListElementType) ApexElementTypeHolder.MODIFIER_LIST);
  }

  @Override public boolean hasModifier(@NonNls @NotNull String modifierName) {
    ApexModifierListStub modList = getStubModifierList();
    // With no modifier-list child the answer is false rather than an exception, so a declaration
    // without one reports no modifiers. hasAnnotation below follows the same rule.
    return modList != null && ApexModifierFlags.hasModifier(modifierName, modList.getModifiersMask());
  }

  @Override public boolean hasAnnotation(@NotNull String annotationName) {
    ApexModifierListStub modList = getStubModifierList();
    return modList != null && ApexAnnotationFlags.hasAnnotation(annotationName, modList.getAnnotationsMask());
  }

}
