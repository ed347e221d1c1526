package com.norvadex.apex.psi.declarations.type;

import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.meta.apex.CompositeTypeUsagePolicy;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Composite type is a bag of several types, one of which may be preferred.
 */
public interface ApexPsiCompositeType extends ApexPsiTypeDeclaration {
    /**
     * Every type that makes up this composite; never null.
     */
    @NotNull
    Collection<ApexPsiTypeDeclaration> getParts();

    /**
     * The part to favour when one is preferred, or null when none is.
     */
    @Nullable
    ApexPsiTypeDeclaration getPreferredType();

    /**
     * Policy that tells callers how the parts may be used; never null.
     */
    @NotNull
    CompositeTypeUsagePolicy getUsagePolicy();
}
