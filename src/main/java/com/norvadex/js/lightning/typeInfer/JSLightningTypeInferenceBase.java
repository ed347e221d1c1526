/*
 * Common base for Lightning JS inferences. It passes the element, the Lightning inference provider
 * and the project's Apex meta adapter manager to the shared superclass. Subclasses only implement
 * getInferredType.
 */
package com.norvadex.js.lightning.typeInfer;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;
import com.norvadex.sf.lang.typeInfer.SFTypeInferenceBase;

public abstract class JSLightningTypeInferenceBase<T extends PsiElement> extends SFTypeInferenceBase<T, ApexPsiTypeDeclaration, ApexPsiTypeRef>
        implements JSLightningTypeInference {


    public JSLightningTypeInferenceBase(T element) {
        super(element, JSLightningTypeInferenceProvider.getInstance(), ApexPsiMetaAdapterManager.getInstance(element.getProject()));
    }

    @Override
    public void validate() throws SFTypeInferValidationEx {
        // Validation is not supported for these inferences, so every call throws.
        throw new UnsupportedOperationException();
    }
}
