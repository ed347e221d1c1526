/*
 * Presents Apex interface metadata as an interface PSI declaration. Declared methods and
 * super-interfaces are adapted from the metadata on every call. Its own members are just the
 * declared methods. Inheritance checks are passed to ApexInheritanceImplUtil, with this adapter as
 * the subtype being tested.
 */
package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.openapi.project.Project;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.apex.psi.impl.util.ApexInheritanceImplUtil;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LightMetaAsPsiInterface extends LightMetaAsPsiType<MetaApexInterface> implements ApexPsiInterfaceDeclaration {

  public LightMetaAsPsiInterface(@NotNull Project project, @NotNull MetaApexInterface aInterface) {
    super(project, aInterface);
  }

  @NotNull
  @Override
  public List<? extends ApexPsiMethodDeclaration> getDeclaredMethods() {
    return ContainerUtil.map(getMeta().getMethods(), new Function<MetaApexMethod, ApexPsiMethodDeclaration>() {
      @Override
      public ApexPsiMethodDeclaration fun(MetaApexMethod method) {
        return getAdapterManager().adoptMethod(method);
      }
    });
  }

  @NotNull
  @Override
  public List<ApexPsiInterfaceDeclaration> getExtendedTypes() {
    // Only the super-interfaces listed directly in the metadata are adapted; their own ancestors
    // are not added to this list.
    return ContainerUtil.map(getMeta().getSuperInterfaces(), new Function<MetaApexInterface, ApexPsiInterfaceDeclaration>() {
      @Override
      public ApexPsiInterfaceDeclaration fun(MetaApexInterface metaInterface) {
        return getAdapterManager().adoptInterface(metaInterface);
      }
    });
  }

  @Override
  public boolean isInheritor(@NotNull ApexPsiTypeDeclaration baseClass, boolean checkDeep) {
    // checkDeep is passed on unchanged, so the utility decides whether indirect super-interfaces
    // count.
    return ApexInheritanceImplUtil.isInheritor(this, baseClass, checkDeep);
  }

  @NotNull
  @Override
  public List<? extends ApexPsiMemberDeclaration> getOwnMembers() {
    // Methods are the only members an interface adapter contributes, so this returns the same list
    // as getDeclaredMethods.
    return getDeclaredMethods();
  }

  @Override
  public String toString() {
    return "Light Interface: " + getName();
  }
}
