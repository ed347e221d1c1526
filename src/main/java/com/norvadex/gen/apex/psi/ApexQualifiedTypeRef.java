/*
 * Qualified type reference made of a list of type reference parts, plus a nullable type template
 * whose bindings are ApexType nodes.
 */
package com.norvadex.gen.apex.psi;

import com.norvadex.apex.psi.ApexPsiQualifiedTypeRef;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexQualifiedTypeRef extends ApexPsiQualifiedTypeRef {

  @NotNull
  List<ApexTypeReference> getTypeReferenceList();

  @Nullable
  ApexTypeTemplate getTypeTemplate();

}
