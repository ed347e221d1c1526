package com.norvadex.apex.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseTypedElementImplicitMembersProvider implements ImplicitMembersProvider {
    @Override
    public final boolean isAvailableFor(@NotNull PsiReference reference, @Nullable PsiElement resolvedQualifier) {
        // With no qualifier the subclass is still asked, with a null type.
        if (resolvedQualifier == null) {
            return isAvailableFor(reference, null);
        }
        // A qualifier that is not a typed element, or whose type does not resolve, makes the
        // provider unavailable without calling the subclass.
        ApexPsiTypeDeclaration typeClass = castToTypedElementAndGetType(resolvedQualifier);
        return typeClass != null && isAvailableFor(reference, typeClass);
    }

    @NotNull
    @Override
    public final List<? extends PsiNamedElement> getMembers(@NotNull PsiReference reference, @Nullable PsiElement resolvedQualifier) {
        if (resolvedQualifier == null) {
            return getMembers(reference, null);
        }
        ApexPsiTypeDeclaration typeClass = castToTypedElementAndGetType(resolvedQualifier);
        // The same unresolved qualifier yields an empty list rather than a subclass call.
        return typeClass != null ? getMembers(reference, typeClass) : Collections.emptyList();
    }

    @Nullable
    private static ApexPsiTypeDeclaration castToTypedElementAndGetType(@Nullable PsiElement resolvedQualifier) {
        return resolvedQualifier instanceof ApexPsiTypedElement
                ? ((ApexPsiTypedElement) resolvedQualifier).getTypeClass()
                : null;
    }

    /**
     * This method reduces some amount of necessary castings.
     * Calling {@code isAvailableFor(ref, element)} is tolerant to the given element's type and will return false
     * if {@code element instanceof ApexPsiTypedElement} is false. This method does not make that check so we know
     * for sure that the type of element is correct here.
     * Thanks to that, we shouldn't make a check for correctness of incoming type in every implementation
     * of this class.
     *
     * @param reference reference for which completion was called for
     * @param typeClass type resolved for the {@code qualifier} argument, or null if there is no qualifier
     * @return whether this provider is available for a given reference
     */
    protected abstract boolean isAvailableFor(@NotNull PsiReference reference, @Nullable ApexPsiTypeDeclaration typeClass);


    /**
     * This method reducing a number of certain necessary castings.
     * Calling {@code getMembers(ref, element)} is tolerant to the given element's type and will return an empty list
     * if {@code element instanceof ApexPsiTypedElement} is false. This method does not make that check so we know
     * for sure that the type of element is correct here.
     * Thanks to that, we shouldn't make a check for correctness of incoming type in every implementation
     * of this class.
     *
     * @param reference token for which completion was called
     * @param typeClass type resolved for the {@code qualifier} argument, or null if there is no qualifier
     * @return members to be displayed for a given token
     */
    @NotNull
    protected abstract List<? extends PsiNamedElement> getMembers(
            @NotNull PsiReference reference,
            @Nullable ApexPsiTypeDeclaration typeClass
    );
}
