/*
 * Declares a stub element that owns a list of type-reference stubs and answers lookups over them
 * by type name. Callers can test membership, fetch one match (which may be null) or get the
 * referenced names as an array.
 */
package com.norvadex.apex.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.norvadex.apex.stubs.impl.ApexTypeReferenceStub;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexStubTypeReferenceListOwner<T extends PsiElement> extends StubElement<T> {

  @NotNull List<ApexTypeReferenceStub> getTypeReferenceList();

  boolean hasTypeReference(@NotNull String typeName);

  @Nullable ApexTypeReferenceStub findTypeReference(@NotNull String typeName);

  @NotNull String[] getReferencedNames();

}
