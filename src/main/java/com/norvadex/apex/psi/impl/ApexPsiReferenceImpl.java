/*
 * A PSI element that is also its own reference. Resolution goes through the IntelliJ ResolveCache
 * using a shared static resolver, which forwards to a resolve delegate that each element creates
 * lazily from its subclass. resolve() narrows the cached results to one element, first with the
 * delegate's general narrowing and then, for type delegates only, with a type-specific fallback;
 * isReferenceTo repeats the same two steps. The name comes from the stub when one exists,
 * otherwise from the parsed name identifier.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.ArrayUtil;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.impl.resolve.ApexResolveDelegate;
import com.norvadex.apex.psi.impl.resolve.ApexTypeResolveDelegate;
import com.norvadex.apex.stubs.ApexReferenceStub;
import com.norvadex.apex.stubs.ApexStubBasedPsiElementBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiReferenceImpl<T extends ApexReferenceStub> extends ApexStubBasedPsiElementBase<T> implements ApexPsiReference {

    /**
     * Null until the first getResolveDelegate call, which fills it from createResolveDelegate and
     * reuses it afterwards.
     */
    private ApexResolveDelegate myResolveDelegate;

    public ApexPsiReferenceImpl(@NotNull ASTNode node) {
        super(node);
    }

    public ApexPsiReferenceImpl(@NotNull T stub, @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        // Passing false keeps invalid cached results out of the narrowing.
        return findSingleValidElement(multiResolve(false));
    }

    @Nullable
    @Override
    public PsiElement findSingleValidElement(@NotNull ResolveResult[] multiResolveResults) {
        PsiElement singleValidElement = getResolveDelegate().findSingleValidElement(multiResolveResults);

        if (singleValidElement != null) {
            return singleValidElement;
        }

        // The type-specific narrowing runs only when general narrowing found nothing; for a
        // non-type delegate the null from the first step is returned.
        ApexResolveDelegate resolveDelegate = getResolveDelegate();
        if (resolveDelegate instanceof ApexTypeResolveDelegate) {
            singleValidElement = ((ApexTypeResolveDelegate) resolveDelegate).findSingleTypeValidElement(multiResolveResults);
        }
        return singleValidElement;
    }

    @Override
    @NotNull
    public ResolveResult[] multiResolve(boolean acceptInvalidResults) {
        // ResolveCache stores results per element and drops them after PSI changes; true guards
        // against recursively resolving the same reference, and acceptInvalidResults is forwarded
        // to MY_RESOLVER as its incompleteCode flag.
        return ResolveCache.getInstance(getProject()).resolveWithCaching(this, MY_RESOLVER, true, acceptInvalidResults);
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        // The reference itself contributes no completion variants.
        return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }

    @Override
    public boolean isReferenceTo(PsiElement element) {
        PsiManagerEx manager = getManager();

        // The single resolved element is compared first. When that fails and the delegate is a
        // type delegate, the type-specific pick is compared as well, because it can differ from
        // what resolve() returned.
        if (manager.areElementsEquivalent(resolve(), element)) {
            return true;
        }

        ApexResolveDelegate resolveDelegate = getResolveDelegate();
        if (resolveDelegate instanceof ApexTypeResolveDelegate) {
            PsiElement singleTypeValidElement = ((ApexTypeResolveDelegate) resolveDelegate).findSingleTypeValidElement(multiResolve(false));
            return manager.areElementsEquivalent(singleTypeValidElement, element);
        }

        return false;
    }

    @NotNull
    @Override
    public String getName() {
        final T stub = getStub();
        // Stub-backed elements read the name from the stub without loading the AST.
        return stub != null ? stub.getName() : getNameIdentifier().getText();
    }

    @Override
    public TextRange getRangeInElement() {
        final TextRange textRange = getTextRange();
        // The range is relative to this element and covers its whole text, e.g. an element at
        // offsets 40..47 yields (0,7).
        return new TextRange(0, textRange.getEndOffset() - textRange.getStartOffset());
    }

    @NotNull
    @Override
    public String getCanonicalText() {
        return getText();
    }

    @Override
    public boolean isSoft() {
        return false;
    }

    @Override
    public PsiReference getReference() {
        return this;
    }

    @Override
    public PsiElement getElement() {
        return this;
    }

    /**
     * Called at most once per instance through getResolveDelegate, which caches the result.
     */
    protected abstract ApexResolveDelegate createResolveDelegate();

    @NotNull
    @Override
    public ApexResolveDelegate getResolveDelegate() {
        if (myResolveDelegate == null) {
            myResolveDelegate = createResolveDelegate();
        }
        return myResolveDelegate;
    }

    @NotNull
    @Override
    public abstract PsiElement getNameIdentifier();

    /**
     * An impl for {@link ResolveCache.PolyVariantResolver}
     */
    private static final ResolveCache.PolyVariantResolver<ApexPsiReferenceImpl> MY_RESOLVER = new ResolveCache.PolyVariantResolver<ApexPsiReferenceImpl>() {
        @Override
        @NotNull
        public ResolveResult[] resolve(@NotNull ApexPsiReferenceImpl reference, boolean incompleteCode) {
            // Each element's own delegate does the work, so every reference kind brings its logic
            // through createResolveDelegate.
            return reference.getResolveDelegate().resolve(incompleteCode);
        }
    };
}
