/*
 * Lightning JS form of the shared caching wrapper. Results from the provider keep the
 * JSLightningTypeInference type, while the caching itself comes from the superclass.
 */
package com.norvadex.js.lightning.typeInfer;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.impl.typeInfer.SFTypeInferenceCachedWrapper;

public class JSTypeInferenceCachedWrapper extends SFTypeInferenceCachedWrapper<JSLightningTypeInference> implements JSLightningTypeInference {

    public JSTypeInferenceCachedWrapper(JSLightningTypeInference wrappedTypeInference, PsiElement psiElement) {
        super(wrappedTypeInference, psiElement);
    }
}
