/*
 * Presents a property from metadata as a PSI property declaration. Read and write access come
 * straight from the meta flags. The type is exposed in two ways: as a type reference built once in
 * the constructor and resolved on demand, and as the raw meta type string.
 */
package com.norvadex.apex.adapters.metaToPsi.members;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.ApexPsiTypeRefWrapper;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Property backed by metadata (a bean property of a built-in or managed type).
 */
public class LightMetaAsPsiProperty extends LightMetaAsPsiMember<MetaApexProperty> implements ApexPsiPropertyDeclaration {

  private final ApexPsiTypeRef myTypeRefDelegate;

  public LightMetaAsPsiProperty(@NotNull Project project, @NotNull MetaApexProperty property) {
    super(project, property);
    myTypeRefDelegate = ApexPsiTypeRefWrapper.checkTypeAndCreate(property, project);
  }

  @Override
  public boolean writeOnly() {
    // Read from the meta on every call rather than cached, as is readOnly below.
    return getMeta().isWriteOnly();
  }

  @Override
  public boolean readOnly() {
    return getMeta().isReadOnly();
  }

  @Nullable
  @Override
  public ApexPsiTypeDeclaration getTypeClass() {
    // Null when the type resolves to no declaration; getTypeClassName still returns the type text
    // in that case.
    return myTypeRefDelegate.resolveType();
  }

  @NotNull
  @Override
  public String getTypeClassName() {
    return getMeta().getTypeString();
  }

  @NotNull
  @Override
  public ApexPsiTypeRef getTypeRef() {
    return myTypeRefDelegate;
  }

  @Override
  public String toString() {
    return "Light Property: " + getName();
  }
}
