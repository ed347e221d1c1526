/*
 * Presents an aura:id-bearing markup tag from metadata as an Apex PSI member whose type comes from
 * the tag itself. The constructor builds one type reference from the tag. getTypeClass and
 * getTypeRef both go through that reference, while getTypeClassName reads the meta type string
 * directly.
 */
package com.norvadex.apex.adapters.metaToPsi.members;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.ApexPsiLightningTagWithId;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.ApexPsiTypeRefWrapper;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningTagWithId;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A markup tag with an aura:id, seen as a member of its component typed by the tag's component.
 */
public class LightMetaAsPsiLightningTagWithId extends LightMetaAsPsiMember<MetaLightningTagWithId> implements ApexPsiLightningTagWithId {

  private final ApexPsiTypeRef myTypeRefDelegate;

  public LightMetaAsPsiLightningTagWithId(@NotNull Project project, @NotNull MetaLightningTagWithId tag) {
    super(project, tag);
    // Built once here, so every later type query shares this same reference object.
    myTypeRefDelegate = ApexPsiTypeRefWrapper.checkTypeAndCreate(tag, project);
  }

  @Nullable
  @Override
  public ApexPsiTypeDeclaration getTypeClass() {
    // Null when the reference resolves to no type declaration.
    return myTypeRefDelegate.resolveType();
  }

  @NotNull
  @Override
  public String getTypeClassName() {
    // String.valueOf turns a null type string into the text "null", so the result stays non-null.
    return String.valueOf(getMeta().getTypeString());
  }

  @NotNull
  @Override
  public ApexPsiTypeRef getTypeRef() {
    return myTypeRefDelegate;
  }

  @Override
  public String toString() {
    return "Light Tag With Id: " + getName();
  }
}
