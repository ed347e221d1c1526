/*
 * Describes one dynamic component attribute: its name and required flag come from the metadata
 * attribute, and its declaration is obtained through the project's ApexPsiMetaAdapterManager.
 * Every other property is fixed. The attribute is not enumerated and not fixed, has no ID or
 * ID-reference type, has no default, has no dependencies, and its handleTargetRename returns null.
 */
package com.norvadex.visualforce.tags;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtil;
import com.intellij.xml.impl.BasicXmlAttributeDescriptor;
import com.intellij.xml.impl.XmlAttributeDescriptorEx;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.salesforce.meta.apex.components.MetaDynamicComponentAttribute;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceComponentAttributeDescriptor extends BasicXmlAttributeDescriptor
        implements XmlAttributeDescriptorEx {
  private final Project myProject;
  private final MetaDynamicComponentAttribute myAttribute;

  public VisualforceComponentAttributeDescriptor(@NotNull Project project,
          @NotNull MetaDynamicComponentAttribute attribute) {
    myProject = project;
    myAttribute = attribute;
  }

  @NotNull
  public MetaDynamicComponentAttribute getAttribute() {
    return myAttribute;
  }

  public Project getProject() {
    return myProject;
  }

  @Override
  public String getName() {
    return myAttribute.getName();
  }

  @Override
  public boolean isRequired() {
    return myAttribute.isRequired();
  }

  @Override
  public PsiElement getDeclaration() {
    // A new lookup runs on each call, so the declaration always reflects what the adapter manager
    // returns for this attribute now.
    return ApexPsiMetaAdapterManager.getInstance(getProject())
            .adoptDynamicComponentAttribute(getAttribute());
  }

  @Override
  public boolean isEnumerated() {
    return false;
  }

  @Override
  public String[] getEnumeratedValues() {
    // Matches isEnumerated returning false: there is no list of allowed values to offer.
    return ArrayUtil.EMPTY_STRING_ARRAY;
  }

  @Nullable
  @Override
  public String handleTargetRename(@NotNull @NonNls String newTargetName) {
    return null;
  }

  @Override
  public boolean isFixed() {
    return false;
  }

  @Override
  public boolean hasIdType() {
    return false;
  }

  @Override
  public boolean hasIdRefType() {
    return false;
  }

  @Override
  public String getDefaultValue() {
    return null;
  }

  @Override
  public void init(PsiElement element) {

  }

  @Override
  public Object[] getDependences() {
    return ArrayUtil.EMPTY_OBJECT_ARRAY;
  }
}
