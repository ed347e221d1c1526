/*
 * A reference that may resolve to several targets. It keeps the full list for multiResolve, and
 * passes a single target to the base class only when there is exactly one. So resolve returns null
 * when there are no matches or several.
 */
package com.norvadex.visualforce.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VFPolyVariantReference extends BaseVFReference implements PsiPolyVariantReference {

    private List<PsiElement> myReferencedElements;

    public VFPolyVariantReference(PsiElement element, TextRange range, boolean soft, List<? extends PsiElement> referencedElements) {
        // With two candidates the base target is null, so resolve and isReferenceTo find nothing
        // while multiResolve still yields two results.
        super(element, range, soft, referencedElements.size() == 1 ? ContainerUtil.getFirstItem(referencedElements) : null);

        // Copies the list, so later changes to the caller's list do not alter the results.
        myReferencedElements = new ArrayList<>(referencedElements);
    }

    @Override
    @NotNull public ResolveResult[] multiResolve(boolean incompleteCode) {
        // Wraps every candidate as a valid result; an empty list gives an empty array.
        ResolveResult[] result = myReferencedElements.stream()
                .map(ValidResolveResult::new)
                .toArray(ResolveResult[]::new);
        return result;
    }

    private static class ValidResolveResult implements ResolveResult {

        private final PsiElement myElement;

        public ValidResolveResult(PsiElement element) {
            this.myElement = element;
        }

        @Nullable @Override public PsiElement getElement() {
            return this.myElement;
        }

        /**
         * No result is ever marked invalid.
         */
        @Override public boolean isValidResult() {
            return true;
        }
    }

}
