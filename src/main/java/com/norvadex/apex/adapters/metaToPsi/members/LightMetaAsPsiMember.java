/*
 * Supplies the owner lookups shared by metadata-backed members. On each call the meta owner type
 * is adapted to a PSI type declaration through the adapter manager, and the typed lookup builds on
 * that result.
 */
package com.norvadex.apex.adapters.metaToPsi.members;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.adapters.metaToPsi.LightMetaAsPsiEntity;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexMember;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for members backed by metadata; the owner is the meta owner adopted as PSI.
 */
public abstract class LightMetaAsPsiMember<T extends MetaApexMember> extends LightMetaAsPsiEntity<T>
    implements ApexPsiMemberDeclaration {

  protected LightMetaAsPsiMember(@NotNull Project project, @NotNull T meta) {
    super(project, meta);
  }

  @Nullable
  @Override
  public ApexPsiTypeDeclaration getOwner() {
    MetaApexType owner = getMeta().getOwner();
    // A member with no meta owner yields null without calling the adapter manager.
    return owner != null ? getAdapterManager().adoptType(owner) : null;
  }

  @Nullable
  @Override
  public <Owner extends ApexPsiTypeDeclaration> Owner getOwnerOfType(Class<Owner> ownerClass) {
    ApexPsiTypeDeclaration owner = getOwner();
    // Null both when there is no owner and when the owner is not an instance of the requested
    // class; otherwise the same owner, cast to that class.
    return ownerClass.isInstance(owner) ? ownerClass.cast(owner) : null;
  }
}
