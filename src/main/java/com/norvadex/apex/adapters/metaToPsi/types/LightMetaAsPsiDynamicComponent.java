/*
 * Presents dynamic component metadata as an Apex PSI type declaration. Its members are rebuilt on
 * every call by adapting the metadata's properties and attributes through the adapter manager.
 * Navigation goes to the root XML tag of the project component template with the same name, found
 * by scanning the short-names cache. When no template yields a root tag, navigation falls back to
 * the superclass element.
 */
package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.ApexPsiDynamicComponent;
import com.norvadex.apex.psi.ApexPsiDynamicComponentAttribute;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.meta.apex.MetaDynamicComponent;
import com.norvadex.visualforce.VisualforceUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightMetaAsPsiDynamicComponent extends LightMetaAsPsiType<MetaDynamicComponent> implements ApexPsiDynamicComponent {
  public LightMetaAsPsiDynamicComponent(@NotNull Project project, @NotNull MetaDynamicComponent meta) {
    super(project, meta);
  }

  @Override
  public String toString() {
    return "Light Dynamic Component: " + getName();
  }

  @Override
  @NotNull
  public List<? extends ApexPsiMemberDeclaration> getOwnMembers() {
    // Properties are added first and attributes after them, so callers that walk this list see
    // every property before any attribute.
    List<ApexPsiMemberDeclaration> result = new ArrayList<>();

    result.addAll(getOwnProperties());
    result.addAll(getAttributes());

    return result;
  }

  @NotNull
  public List<ApexPsiPropertyDeclaration> getOwnProperties() {
    // Each metadata property is adapted in turn, so the mapped list keeps the size and order of
    // getMeta().getProperties().
    return ContainerUtil.map(getMeta().getProperties(), property ->
        getAdapterManager().adoptBeanProperty(property));
  }

  @NotNull
  @Override
  public PsiElement getNavigationElement() {
    // A null root tag means no matching template was found.
    return ObjectUtils.notNull(getRootTag(), super.getNavigationElement());
  }

  @Nullable
  @Override
  public XmlTag getRootTag() {
    Ref<XmlTag> result = Ref.create();
    final Project project = getProject();

    // Stops at the first project component with this name whose template has a root tag
    ApexShortNamesCache.getInstance(project).
        processProjectComponents((vFile, value) -> {
          // Names are compared ignoring case, so a type named "myComp" matches a component indexed
          // as "MyComp".
          if (getName().equalsIgnoreCase(value.getName())) {
            // If a name matches but its template has no XML tree or no root tag, the callback
            // returns true and the scan moves on to the next component.
            XmlFile xmlFile = VisualforceUtil.getTemplateLangPsiTree(vFile, project);
            XmlTag rootTag = xmlFile != null ? xmlFile.getRootTag() : null;
            if (rootTag != null) {
              result.set(rootTag);
              return false;
            }
          }
          return true;
        });

    // Stays null when the scan finishes without finding a root tag.
    return result.get();
  }

  /**
   * Retrieves a list of the Apex Dynamic Component Attributes for this Dynamic Component type.
   *
   * @return A list of ApexPsiDynamicComponentAttribute
   */
  @NotNull
  @Override
  public List<ApexPsiDynamicComponentAttribute> getAttributes() {
    return ContainerUtil.map(getMeta().getAttributes(), getAdapterManager()::adoptDynamicComponentAttribute);
  }
}
