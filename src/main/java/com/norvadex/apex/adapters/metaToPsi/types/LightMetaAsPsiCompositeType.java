package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.openapi.project.Project;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiCompositeType;
import com.norvadex.salesforce.meta.apex.CompositeTypeUsagePolicy;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaCompositeType;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a light wrapper around a {@link MetaCompositeType},
 * to be used as a {@link ApexPsiCompositeType}.
 *
 */
public class LightMetaAsPsiCompositeType extends LightMetaAsPsiType<MetaCompositeType> implements ApexPsiCompositeType {

    public LightMetaAsPsiCompositeType(@NotNull Project project, @NotNull MetaCompositeType meta) {
        super(project, meta);
    }

    /**
     * Retrieves the parts that compose this type.
     *
     * @return the sub-parts of this composite declaration
     */
    @NotNull
    @Override
    public Collection<ApexPsiTypeDeclaration> getParts() {
        // Each call builds a new collection of adapted parts in the order the meta gives them; a
        // part may itself adopt to any type declaration kind.
        return ContainerUtil.map(getMeta().getParts(), new Function<MetaApexType, ApexPsiTypeDeclaration>() {
            @Override
            public ApexPsiTypeDeclaration fun(MetaApexType type) {
                return getAdapterManager().adoptType(type);
            }
        });
    }

    /**
     * Retrieves the preferred part of this composite
     * declaration, which may be {@code null} if no preferred part is
     * specified.
     *
     * @return the preferred part of this composite declaration, or {@code null} if none is specified.
     */
    @Nullable
    @Override
    public ApexPsiTypeDeclaration getPreferredType() {
        MetaApexType preferredType = getMeta().getPreferredType();
        // No preferred part in the meta means null here, so callers have to fall back to getParts
        // or the usage policy.
        return preferredType != null ? getAdapterManager().adoptType(preferredType) : null;
    }

    /**
     * Returns the {@link CompositeTypeUsagePolicy} used for this composite type.
     *
     * @return the usage policy for this composite.
     */
    @NotNull
    @Override
    public CompositeTypeUsagePolicy getUsagePolicy() {
        // The policy comes straight from the meta without wrapping, and is declared non-null.
        return getMeta().getUsagePolicy();
    }

    /**
     * Returns a list of members declared by this member.
     *
     * @return the members declared by this member
     */
    @NotNull
    @Override
    public List<? extends ApexPsiMemberDeclaration> getOwnMembers() {
        // Composite types have no members of their own; anything a caller needs comes from the
        // individual parts.
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        // Unlike the other light types, no name is appended, so separate composites print the same
        // text.
        return "Light Composite Type";
    }
}
