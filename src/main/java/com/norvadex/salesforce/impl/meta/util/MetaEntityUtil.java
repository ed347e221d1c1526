package com.norvadex.salesforce.impl.meta.util;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.meta.MetaEntity;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class with helpful method for use with MetaEntity
 */
public class MetaEntityUtil {

    /**
     * Finds a MetaEntity by name in the specified list.
     *
     * @param entitiesList List of all entities to search
     * @param name         Name of the entity to find
     * @return The entity if it could be found by looking up the name, null otherwise.
     */
    @Nullable
    public static <T extends MetaEntity> T findByName(@NotNull Collection<T> entitiesList, @NotNull String name) {
        // Checks in iteration order and returns the first match ignoring case, so when names
        // differ only in case, the earliest entry wins. An empty collection, or entities whose
        // name is null, give null.
        for (final T sfEntity : entitiesList) {
            if (StringUtil.equalsIgnoreCase(sfEntity.getName(), name)) {
                return sfEntity;
            }
        }

        return null;
    }
}
