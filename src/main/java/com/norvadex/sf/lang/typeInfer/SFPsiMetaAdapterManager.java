/*
 * Contract for turning either a PSI type declaration or a type reference into a MetaApexType.
 * Declarations are declared to always yield a result, while references may yield null when
 * unresolved.
 */
package com.norvadex.sf.lang.typeInfer;

import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.SFPsiTypeDeclaration;
import com.norvadex.sf.lang.SFTypeRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SFPsiMetaAdapterManager<Type extends SFPsiTypeDeclaration, TypeRef extends SFTypeRef> {
  @NotNull
  MetaApexType adoptType(@NotNull Type typeDeclaration);

  @Nullable
  MetaApexType adoptType(@NotNull TypeRef typeRef);
}
