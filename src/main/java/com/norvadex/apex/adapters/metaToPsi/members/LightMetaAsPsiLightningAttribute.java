/*
 * Specialises the dynamic component attribute for Lightning bundles. The declaring tag is searched
 * for under the root tag of an ApexPsiLightningBundle owner, among aura:attribute sub-tags instead
 * of apex:attribute. Type handling and name matching come from the parent class.
 */
package com.norvadex.apex.adapters.metaToPsi.members;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlTag;
import com.norvadex.apex.psi.ApexPsiLightningAttribute;
import com.norvadex.apex.psi.ApexPsiLightningBundle;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAttribute;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightMetaAsPsiLightningAttribute extends LightMetaAsPsiDynamicComponentAttribute implements ApexPsiLightningAttribute {
  public LightMetaAsPsiLightningAttribute(@NotNull Project project,
      @NotNull MetaLightningAttribute meta) {
    super(project, meta);
  }

  @Nullable
  @Override
  protected XmlTag getOwnerRootTag() {
    final ApexPsiTypeDeclaration owner = getOwner();
    // An owner that is not a Lightning bundle yields null, which makes getDeclarationTag return
    // null and navigation fall back to the default element.
    if (owner instanceof ApexPsiLightningBundle) {
      return ((ApexPsiLightningBundle) owner).getRootTag();
    }
    return null;
  }

  @NotNull
  @Override
  protected String getAttributeTagName() {
    return "aura:attribute";
  }

  @Override
  public String toString() {
    return "Light Lightning Attribute: " + getName() + " in " + getOwner();
  }
}
