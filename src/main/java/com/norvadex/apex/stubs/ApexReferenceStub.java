package com.norvadex.apex.stubs;

import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.psi.ApexPsiReference;

import org.jetbrains.annotations.NotNull;

/**
 * Stub of a reference element; the name is the one of the referenced element.
 */
public interface ApexReferenceStub<T extends ApexPsiReference> extends StubElement<T> {

  /**
   * Never null. ApexEntityReferenceElementType stores an empty string when the PSI has no name.
   */
  @NotNull
  String getName();

}
