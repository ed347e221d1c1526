/*
 * Implements a single SOQL identifier that serves as its own PSI reference. Resolution runs
 * through IntelliJ's ResolveCache using one shared resolver, which forwards to this element's
 * SoqlResolveDelegate. resolve() then asks the same delegate to pick one valid element from the
 * results. Sibling walks locate neighbouring references in a dotted chain, and a rename swaps this
 * element for a newly created reference.
 */
package com.norvadex.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.soql.psi.SoqlReference;
import com.norvadex.sf.lang.resolve.SFResolveHelper;
import com.norvadex.soql.SoqlElementsFactory;
import com.norvadex.soql.psi.SoqlPsiReference;
import com.norvadex.soql.resolve.SoqlResolveDelegate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SoqlPsiReferenceImpl extends ASTWrapperPsiElement implements SoqlPsiReference {

    public SoqlPsiReferenceImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Static and stateless, so every reference shares one resolver instance. It only forwards to
     * the given reference's own delegate, which lets ResolveCache keep results per reference.
     */
    private static final ResolveCache.PolyVariantResolver<SoqlPsiReferenceImpl> MY_RESOLVER = new ResolveCache.PolyVariantResolver<SoqlPsiReferenceImpl>() {
        @NotNull
        public ResolveResult[] resolve(@NotNull SoqlPsiReferenceImpl reference, boolean incompleteCode) {
            return reference.getResolveDelegate().resolve(incompleteCode);
        }
    };

    @NotNull
    public SoqlResolveDelegate getResolveDelegate() {
        return myResolveDelegate;
    }

    /**
     * Bound to this element at construction; MY_RESOLVER reaches it through getResolveDelegate.
     */
    private SoqlResolveDelegate myResolveDelegate = new SoqlResolveDelegate(this);

    @Nullable
    public SoqlPsiReference findLeftReference() {
        return findLeftReference(this);
    }

    @Nullable
    public SoqlPsiReference findLeftReference(@NotNull PsiElement reference) {
        // Walks left, skipping comments, whitespace and dots. The first other sibling is returned
        // only if it is a SoqlPsiReference; otherwise the walk stops. In a.b, starting from b, it
        // skips the dot and returns a.
        PsiElement sibling = SFResolveHelper.getPrevSiblingSkipCommentsAndWSpaces(reference, true);
        while (sibling != null) {
            if (SFResolveHelper.isDot(sibling))
                sibling = SFResolveHelper.getPrevSiblingSkipCommentsAndWSpaces(sibling, true);
            else {
                if (sibling instanceof SoqlPsiReference) {
                    return (SoqlPsiReference) sibling;
                } else break;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public PsiElement findRightReference() {
        // Unlike the leftward walk, this one passes over any sibling that is not a reference, dots
        // included. It returns the first SoqlPsiReference to the right, or null when siblings run
        // out.
        PsiElement sibling = getNextSiblingSkipCommentsAndWSpaces(this);
        while (sibling != null) {
            if (sibling instanceof SoqlPsiReference) return sibling;
            sibling = getNextSiblingSkipCommentsAndWSpaces(sibling);
        }
        return null;
    }

    @Nullable
    public PsiElement resolve() {
        // Resolves as complete code, and the delegate reduces the poly-variant results to a single
        // element.
        return myResolveDelegate.findSingleValidElement(multiResolve(false));
    }

    @NotNull
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        final ResolveCache resolveCache = ResolveCache.getInstance(getProject());
        // true asks the cache to prevent recursion, so a reference that re-enters its own
        // resolution does not loop.
        return resolveCache.resolveWithCaching(this, MY_RESOLVER, true, incompleteCode);
    }


    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        throw new UnsupportedOperationException();
    }

    public boolean isReferenceTo(PsiElement element) {
        return getElement().getManager().areElementsEquivalent(resolve(), element);
    }

    public TextRange getRangeInElement() {
        final TextRange textRange = getTextRange();
        // The range is relative to this element and covers all of its text: an element at offsets
        // 10 to 17 gives 0 to 7.
        return new TextRange(0, textRange.getEndOffset() - textRange.getStartOffset());
    }

    @NotNull
    public String getCanonicalText() {
        return getText();
    }

    public boolean isSoft() {
        return false;
    }

    @NotNull
    public Object[] getVariants() {
        // This reference supplies no completion variants of its own.
        return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }

    public PsiElement getElement() {
        return this;
    }

    public PsiReference getReference() {
        return this;
    }

    public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
        final SoqlElementsFactory factory = new SoqlElementsFactory(getManager(), getContainingFile());
        SoqlReference e = factory.createSoqlReference(newElementName);
        // When the factory returns null, the tree is left unchanged and this element is returned.
        if (e != null) {
            // replace returns the inserted element, which is what the rename caller receives.
            return replace(e);
        }
        return this;
    }

    private static PsiElement getNextSiblingSkipCommentsAndWSpaces(@Nullable PsiElement sibling) {
        return SFResolveHelper.getNextSiblingSkipCommentsAndWSpaces(sibling, true);
    }
}
