/*
 * Shared base for root meta managers: it adds a typed lookup on top of findTypeByName and a
 * case-insensitive comparison helper.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NewMetaManagerBase implements RootMetaManager {


    @Override
    public @Nullable <T extends MetaApexType> T findByNameOfType(@NotNull String name, @NotNull Class<T> ofType) {
        // Returns null either when no type has the name or when the found type is not an instance
        // of ofType.
        MetaApexType found = findTypeByName(name);
        @SuppressWarnings("unchecked")
        T result = ObjectUtils.tryCast(found, ofType);
        return result;
    }

    protected boolean equalsIgnoreCase(@Nullable CharSequence s1, @Nullable CharSequence s2) {
        return StringUtil.equalsIgnoreCase(s1, s2);
    }
}
