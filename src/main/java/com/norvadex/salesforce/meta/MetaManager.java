package com.norvadex.salesforce.meta;

import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manages meta information for root and namespace types.
 */
public interface MetaManager {

    /**
     * Finds a type with the exact fully-qualified name specified in {@code fqn}.
     *
     * @param fqn The fully-qualified name of the type to resolve.
     * @return The type if it exists, or null if it was not found
     */
    @Nullable
    MetaApexType findTypeByName(@Nullable String fqn);

    /**
     * @return A list containing all types that this manager knows about.
     */
    @NotNull
    Collection<MetaApexType> getAllTypes();
}
