/*
 * Common base for SOQL type inferences: the constructor ties each element to the SOQL inference
 * provider service and to the Apex meta adapter manager of the element's own project, so a
 * subclass such as the field inference adds only its own logic.
 */
package com.norvadex.soql.typeInfer;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.sf.lang.typeInfer.SFTypeInferenceBase;

import org.jetbrains.annotations.NotNull;

public abstract class SoqlTypeInferenceBase<T extends PsiElement>
    extends SFTypeInferenceBase<T, ApexPsiTypeDeclaration, ApexPsiTypeRef>
    implements SoqlTypeInference {

  protected SoqlTypeInferenceBase(@NotNull T element) {
    super(
        element,
        SoqlTypeInferenceProvider.getInstance(),
        ApexPsiMetaAdapterManager.getInstance(element.getProject()));
  }
}
