package com.norvadex.salesforce.meta;

import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manager for builtin types such as primitives.
 */
public interface BuiltinMetaManager extends RootMetaManager {

    /**
     * Gets the builtin list type and applies the specified {@code typeRef} as a type reference.
     *
     * @param typeRef The type reference to apply
     * @return The parameterized list type.
     */
    @NotNull
    MetaApexType getListType(MetaApexType typeRef);

    /**
     * Determines if a {@link MetaApexType} is <b>built-in</b> to Apex.
     *
     * @param type The type to check.
     * @return True if the type is built in, false otherwise.
     */
    boolean isBuiltIn(@Nullable MetaApexType type);
}
