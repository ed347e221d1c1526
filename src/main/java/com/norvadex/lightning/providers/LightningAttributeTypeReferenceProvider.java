/*
 * Plugs Lightning's type source into the inherited attribute-type reference logic. It builds plain
 * VisualforceAttributeTypeReference objects, and both the strict and the soft meta-manager hooks
 * return the project's Lightning attribute-type instance. Strict and soft resolution therefore
 * search the same set of types.
 */
package com.norvadex.lightning.providers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.norvadex.lightning.meta.LightningAttributeTypeMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.visualforce.providers.VisualforceApexTypeReferenceProvider;
import com.norvadex.visualforce.providers.VisualforceAttributeTypeReferenceProvider;
import com.norvadex.visualforce.providers.VisualforceReferenceProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningAttributeTypeReferenceProvider extends VisualforceAttributeTypeReferenceProvider {
  @NotNull
  @Override
  protected VisualforceApexTypeReferenceProvider.ApexTypeReference createTypeReference(@NotNull PsiElement element,
                                                  @NotNull TextRange range,
                                                  @Nullable PsiElement resolvedElement,
                                                  VisualforceReferenceProvider.ApexXmlNamespaceReference namespaceReference,
                                                  boolean soft) {
    // The Visualforce attribute-type reference is used as it is; only the meta managers below are
    // Lightning-specific.
    return new VisualforceAttributeTypeReference(element, range, resolvedElement, namespaceReference, soft);
  }

  @Override
  protected RootMetaManager getStrictMetaManager(Project project) {
    // Both hooks return this same per-project instance, so treating a reference as soft does not
    // widen the set of types searched.
    return LightningAttributeTypeMetaManager.getLightningInstance(project);
  }

  @Override
  protected RootMetaManager getSoftMetaManager(Project project) {
    return LightningAttributeTypeMetaManager.getLightningInstance(project);
  }
}
