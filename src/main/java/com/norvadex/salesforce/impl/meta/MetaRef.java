/*
 * Reference to a meta value by name. A manager is supplied to resolve it, and getValue can return
 * null.
 */
package com.norvadex.salesforce.impl.meta;

import com.norvadex.salesforce.meta.RootMetaManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaRef<T> {
    String getName();

    void setName(String name);

    void setManager(@NotNull RootMetaManager manager);

    @Nullable T getValue();
}
