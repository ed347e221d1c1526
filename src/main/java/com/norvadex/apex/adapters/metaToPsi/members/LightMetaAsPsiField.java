/*
 * Presents a field from metadata as a field declaration that has exactly one declarator. That
 * declarator is created once in the constructor with this field passed to it. It is returned both
 * on its own and as the single element of getAllDeclarators. The type reference is likewise built
 * once and resolved on each getTypeClass call.
 */
package com.norvadex.apex.adapters.metaToPsi.members;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.adapters.metaToPsi.LightFieldDeclarator;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.ApexPsiTypeRefWrapper;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexField;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightMetaAsPsiField extends LightMetaAsPsiMember<MetaApexField> implements ApexPsiFieldDeclaration {

  private final ApexPsiTypeRef myTypeRefDelegate;
  private final LightFieldDeclarator myDeclarator;

  public LightMetaAsPsiField(@NotNull Project project, @NotNull MetaApexField field) {
    super(project, field);
    // The declarator is handed this before myTypeRefDelegate is assigned, so the declarator's
    // constructor must not read the type reference.
    myDeclarator = new LightFieldDeclarator(getProject(), this);
    myTypeRefDelegate = ApexPsiTypeRefWrapper.checkTypeAndCreate(field, project);
  }

  @Nullable
  @Override
  public ApexPsiClassDeclaration getOwner() {
    // Narrows the inherited owner to a class declaration: null passes through, while a non-class
    // owner would throw ClassCastException.
    return (ApexPsiClassDeclaration) super.getOwner();
  }

  @Nullable
  @Override
  public ApexPsiTypeDeclaration getTypeClass() {
    return myTypeRefDelegate.resolveType();
  }

  @NotNull
  @Override
  public ApexPsiTypeRef getTypeRef() {
    return myTypeRefDelegate;
  }

  @NotNull
  @Override
  public String getTypeClassName() {
    return getMeta().getTypeString();
  }

  @NotNull
  @Override
  public List<ApexPsiFieldDeclarator> getAllDeclarators() {
    // singletonList gives an immutable one-element list, so callers cannot add declarators through
    // it.
    return Collections.singletonList(getTheOnlyDeclarator());
  }

  @NotNull
  public ApexPsiFieldDeclarator getTheOnlyDeclarator() {
    return myDeclarator;
  }

  @Override
  public String toString() {
    return "Light Field: " + getName();
  }
}
