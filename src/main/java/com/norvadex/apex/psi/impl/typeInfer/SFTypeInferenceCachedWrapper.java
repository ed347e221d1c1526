/*
 * Decorates another inference so that its inferred type is stored on the PSI element through
 * CachedValuesManager. Validation is not cached and always delegates to the wrapped inference.
 */
package com.norvadex.apex.psi.impl.typeInfer;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;
import com.norvadex.sf.lang.typeInfer.SFTypeInference;

import org.jetbrains.annotations.Nullable;

/**
 * Wrapper implementation to hold cached value.
 */
public class SFTypeInferenceCachedWrapper<T extends SFTypeInference> implements SFTypeInference {

    private final T myWrappedTypeInference;
    private final PsiElement myPsiElement;

    public SFTypeInferenceCachedWrapper(T wrappedTypeInference, PsiElement psiElement) {
        myWrappedTypeInference = wrappedTypeInference;
        myPsiElement = psiElement;
    }

    /**
     * The cached type depends on the global PSI modification count, so any PSI change drops it and
     * the next call re-runs the wrapped inference.
     */
    @Nullable
    @Override
    public MetaApexType getInferredType() {
        //noinspection ConstantConditions
        return CachedValuesManager.getCachedValue(myPsiElement, () ->
                CachedValueProvider.Result.create(myWrappedTypeInference.getInferredType(), PsiModificationTracker.MODIFICATION_COUNT));
    }

    /**
     * Each call runs the wrapped validation again, because only the inferred type is cached.
     */
    @Override
    public void validate() throws SFTypeInferValidationEx {
        myWrappedTypeInference.validate();
    }

    protected T getWrappedTypeInference() {
        return myWrappedTypeInference;
    }
}
