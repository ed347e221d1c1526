/*
 * Wraps a MetaApexParameter metadata record so it can be treated as an ApexPsiParameter. The
 * vararg flag and the type name are read from the meta on each call. The type reference is built
 * once in the constructor and then serves both getTypeRef and type resolution.
 */
package com.norvadex.apex.adapters.metaToPsi;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.ApexPsiTypeRefWrapper;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightMetaAsPsiParameter extends LightMetaAsPsiEntity<MetaApexParameter> implements ApexPsiParameter {

  private static final Logger LOG = Logger.getInstance(LightMetaAsPsiParameter.class);

  private final ApexPsiTypeRef myTypeRefDelegate;

  public LightMetaAsPsiParameter(@NotNull Project project, @NotNull MetaApexParameter parameter) {
    super(project, parameter);

    // Built once and held in a final field, so getTypeRef returns the same delegate every time,
    // and getTypeClass resolves through it on each call.
    myTypeRefDelegate = ApexPsiTypeRefWrapper.checkTypeAndCreate(parameter, project);
  }

  @Override
  public boolean isVarArg() {
    return getMeta().isVarArg();
  }

  @Override
  @Nullable
  public ApexPsiTypeDeclaration getTypeClass() {
    return myTypeRefDelegate.resolveType();
  }

  @Override
  @NotNull
  public ApexPsiTypeRef getTypeRef() {
    return myTypeRefDelegate;
  }

  @Override
  @NotNull
  public String getTypeClassName() {
    // A null type name is only logged at info level and then turned into an empty string by
    // notNullize, so callers of this @NotNull method never receive null.
    String returnType = getMeta().getTypeString();
    if(returnType==null) {
      LOG.info("Meta for " + this + " has return type name 'null'");
    }

    return StringUtil.notNullize(getMeta().getTypeString());
  }

  @Override
  public String toString() {
    return "Light Parameter: " + getName();
  }
}
