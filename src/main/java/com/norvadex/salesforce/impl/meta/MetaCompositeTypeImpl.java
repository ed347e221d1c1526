/*
 * Models an Apex type built from a set of part types, with an optional preferred type whose name
 * becomes the composite's own name. Type questions are answered from the part set. findPartOfType
 * returns the first part that is an instance of the requested class. isAssignableFrom accepts a
 * type when at least one part accepts it. The part set passed to the constructor is stored as
 * given and handed out directly by getParts.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.util.Condition;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.meta.apex.CompositeTypeUsagePolicy;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaCompositeType;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetaCompositeTypeImpl extends MetaApexTypeBase<MetaCompositeTypeImpl> implements MetaCompositeType {
    private final CompositeTypeUsagePolicy myUsagePolicy;
    private final Set<MetaApexType> myParts;
    private final MetaApexType myPreferredType;

    /**
     * Builds a composite with no preferred type and the DEFAULT usage policy. The parts are
     * gathered into a set, so a part passed twice (equal by equals) is kept once.
     */
    public MetaCompositeTypeImpl(@NotNull MetaApexType... parts) {
        this(null, CompositeTypeUsagePolicy.DEFAULT, ContainerUtil.set(parts));
    }

    public MetaCompositeTypeImpl(@Nullable MetaApexType preferredType,
                                 @NotNull CompositeTypeUsagePolicy usagePolicy,
                                 @NotNull Set<MetaApexType> parts) {
        // The name comes from the preferred type and is null when there is none. No namespace is
        // given.
        super(preferredType != null ? preferredType.getName() : null, null, Collections.emptyList());
        myPreferredType = preferredType;
        myUsagePolicy = usagePolicy;
        myParts = parts;
    }


    @Override
    public @Nullable MetaApexType getPreferredType() {
        return myPreferredType;
    }

    @Override
    public @NotNull CompositeTypeUsagePolicy getUsagePolicy() {
        return myUsagePolicy;
    }

    @Override
    public @NotNull Set<MetaApexType> getParts() {
        return myParts;
    }

    @Override
    @Nullable
    public <T extends MetaApexType> T findPartOfType(@NotNull Class<T> ofType) {
        // When several parts match the class, the set's iteration order decides which one is
        // returned. Null means that no part matches, and an empty set always gives null.
        for (MetaApexType part : getParts()) {
            if (ofType.isInstance(part)) {
                //noinspection unchecked
                return (T) part;
            }
        }
        return null;
    }

    @Override
    public boolean isAssignableFrom(@Nullable final MetaApexType type) {
        // An empty part set gives false. A null type is passed unchanged to each part, so each
        // part decides how to treat null.
        return ContainerUtil.exists(getParts(), new Condition<MetaApexType>() {
            @Override
            public boolean value(MetaApexType part) {
                return part.isAssignableFrom(type);
            }
        });
    }
}
