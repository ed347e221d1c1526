/*
 * Apex-typed form of the generic cached type-inference wrapper, tied to a PSI element.
 */
package com.norvadex.apex.psi.impl.typeInfer;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;

public class ApexTypeInferenceCachedWrapper extends SFTypeInferenceCachedWrapper<ApexTypeInference> implements ApexTypeInference {
    public ApexTypeInferenceCachedWrapper(ApexTypeInference wrappedTypeInference, PsiElement psiElement) {
        super(wrappedTypeInference, psiElement);
    }

    /**
     * Removes one layer of wrapping: a wrapper yields the inference it wraps, and anything else,
     * including null, is returned unchanged.
     */
    public static ApexTypeInference unwrap(ApexTypeInference maybeWrappedType) {
        return maybeWrappedType instanceof ApexTypeInferenceCachedWrapper ? ((ApexTypeInferenceCachedWrapper) maybeWrappedType).getWrappedTypeInference() : maybeWrappedType;
    }
}
