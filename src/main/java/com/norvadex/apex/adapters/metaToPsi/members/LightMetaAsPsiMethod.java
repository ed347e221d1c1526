/*
 * Presents an Apex method from metadata as a PSI method declaration whose type is the meta return
 * type. The constructor creates a type reference from the method and its return type. getTypeClass
 * resolves through that reference and getTypeRef hands it out, while getTypeClassName reads the
 * return type string from the meta instead. The parameter text used by toString is inherited.
 */
package com.norvadex.apex.adapters.metaToPsi.members;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.adapters.metaToPsi.LightMetaAsPsiMethodBase;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.ApexPsiTypeRefWrapper;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Method backed by metadata; its type is the meta return type.
 */
public class LightMetaAsPsiMethod extends LightMetaAsPsiMethodBase<MetaApexMethod> implements ApexPsiMethodDeclaration {

  private final ApexPsiTypeRef myTypeRefDelegate;

  public LightMetaAsPsiMethod(@NotNull Project project, @NotNull MetaApexMethod method) {
    super(project, method);
    // The return type is passed in separately here, whereas the property and tag adapters build
    // their reference from the element alone.
    myTypeRefDelegate = ApexPsiTypeRefWrapper.checkTypeAndCreate(method, method.getReturnType(), project);
  }

  @Nullable
  @Override
  public ApexPsiTypeDeclaration getTypeClass() {
    // Null when the return type resolves to no declaration; getTypeClassName still gives the text.
    return myTypeRefDelegate.resolveType();
  }

  @NotNull
  @Override
  public String getTypeClassName() {
    return getMeta().getReturnTypeString();
  }

  @NotNull
  @Override
  public ApexPsiTypeRef getTypeRef() {
    return myTypeRefDelegate;
  }

  @Override
  public String toString() {
    return "Light Method: " + getName() + getParametersPresentableText();
  }
}
