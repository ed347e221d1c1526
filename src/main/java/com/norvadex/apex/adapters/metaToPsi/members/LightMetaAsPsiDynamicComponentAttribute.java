/*
 * Exposes a dynamic component attribute from metadata as a PSI member and links it back to the XML
 * tag that declares it. Navigation looks in the owner's root tag for a sub-tag named by
 * getAttributeTagName whose name attribute matches this member's name, ignoring case. It falls
 * back to the default navigation element when there is no owner root tag or no matching tag.
 * Subclasses supply their own owner type and tag name by overriding getOwnerRootTag and
 * getAttributeTagName.
 */
package com.norvadex.apex.adapters.metaToPsi.members;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.ApexPsiDynamicComponent;
import com.norvadex.apex.psi.ApexPsiDynamicComponentAttribute;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.ApexPsiTypeRefWrapper;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaDynamicComponentAttribute;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightMetaAsPsiDynamicComponentAttribute extends LightMetaAsPsiMember<MetaDynamicComponentAttribute> implements ApexPsiDynamicComponentAttribute {
  private static final String ATTRIBUTE_TAG_NAME = "apex:attribute";
  private final ApexPsiTypeRef myTypeRefDelegate;

  public LightMetaAsPsiDynamicComponentAttribute(@NotNull Project project,
      @NotNull MetaDynamicComponentAttribute meta) {
    super(project, meta);
    // The type reference is created once here, and both getTypeRef and getTypeClass go through it.
    myTypeRefDelegate = ApexPsiTypeRefWrapper.checkTypeAndCreate(meta, project);
  }

  @Override
  public boolean isRequired() {
    return getMeta().isRequired();
  }

  @NotNull
  @Override
  public PsiElement getNavigationElement() {
    final XmlTag declarationTag = getDeclarationTag();
    return declarationTag != null ? declarationTag : super.getNavigationElement();
  }

  @Nullable
  @Override
  public XmlTag getDeclarationTag() {
    final XmlTag ownerRootTag = getOwnerRootTag();
    XmlTag[] ownerAttributeTags =
        ownerRootTag != null ? ownerRootTag.findSubTags(getAttributeTagName()) : XmlTag.EMPTY;
    // Compares case-insensitively, so a tag with name="Title" matches a member named "title".
    // ContainerUtil.find returns the first match in sub-tag order.
    return ContainerUtil.find(ownerAttributeTags, attributeTag -> StringUtil
        .equalsIgnoreCase(attributeTag.getAttributeValue("name"), getName()));
  }

  /**
   * Only an owner that is an ApexPsiDynamicComponent supplies a root tag here; any other owner, or
   * no owner, gives null.
   */
  @Nullable
  protected XmlTag getOwnerRootTag() {
    final ApexPsiTypeDeclaration owner = getOwner();
    if (owner instanceof ApexPsiDynamicComponent) {
      return ((ApexPsiDynamicComponent) owner).getRootTag();
    }
    return null;
  }

  @NotNull
  protected String getAttributeTagName() {
    return ATTRIBUTE_TAG_NAME;
  }

  @Override
  public String toString() {
    return "Light Dynamic Component attribute: " + getName();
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
}
