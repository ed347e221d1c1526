/*
 * Describes a type declaration with a simple name and a qualified name, an inner flag, an optional
 * outer class, its own members, namespace qualification, an optional namespace and a managed flag.
 * It also provides a shared empty array and a factory for typed arrays.
 */
package com.norvadex.apex.psi.declarations;

import com.intellij.util.ArrayFactory;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.sf.lang.SFPsiTypeDeclaration;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexPsiTypeDeclaration extends SFPsiTypeDeclaration, ApexPsiEntityDeclaration {
  ApexPsiTypeDeclaration[] EMPTY = new ApexPsiTypeDeclaration[0];

  /**
   * As in the member factory, a count of 0 yields the shared EMPTY array, and any other count
   * yields a fresh array of that length.
   */
  ArrayFactory<ApexPsiTypeDeclaration> TYPE_ARRAY_FACTORY = count -> count == 0 ? EMPTY : new ApexPsiTypeDeclaration[count];

  @NotNull
  String getName();

  @NotNull
  String getQualifiedName();

  boolean isInner();

  @NotNull
  List<? extends ApexPsiMemberDeclaration> getOwnMembers();

  @Nullable
  ApexPsiClassDeclaration getOuterClass();

  @NotNull
  MetaApexNamespaceQualification getNamespaceQualification();

  @Nullable
  ApexPsiNamespace getNamespace();

  boolean isManaged();
}
