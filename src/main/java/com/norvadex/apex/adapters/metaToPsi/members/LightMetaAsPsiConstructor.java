/*
 * Presents a MetaApexConstructor as an Apex constructor declaration, relying on
 * LightMetaAsPsiMethodBase for the name, the parameter text and the owner lookup.
 */
package com.norvadex.apex.adapters.metaToPsi.members;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.adapters.metaToPsi.LightMetaAsPsiMethodBase;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexConstructor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightMetaAsPsiConstructor extends LightMetaAsPsiMethodBase<MetaApexConstructor> implements ApexPsiConstructorDeclaration {

  public LightMetaAsPsiConstructor(@NotNull Project project, @NotNull MetaApexConstructor constructor) {
    super(project, constructor);
  }

  @Nullable
  @Override
  public ApexPsiClassDeclaration getOwner() {
    // Narrows the inherited owner to a class declaration: null passes through unchanged, but an
    // owner that is not an ApexPsiClassDeclaration would throw ClassCastException here.
    return (ApexPsiClassDeclaration) super.getOwner();
  }

  @Override
  public String toString() {
    return "Light Constructor: " + getName()+getParametersPresentableText();
  }

}
