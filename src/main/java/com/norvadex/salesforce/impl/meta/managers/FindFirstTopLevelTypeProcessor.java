/*
 * Ends a top-level type search at the first entity that the inherited accept filter takes for the
 * given name, and keeps that entity for the caller.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.norvadex.salesforce.meta.MetaEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FindFirstTopLevelTypeProcessor extends TopLevelTypeCollector {
    private MetaEntity myFoundValue;

    public FindFirstTopLevelTypeProcessor(@NotNull String nameToFind) {
        super(nameToFind);
    }

    @Override
    public final boolean process(MetaEntity entity) {
        // Returning false stops processing, so later matches are ignored. The found value stays
        // null if nothing matched.
        if (accept(entity)) {
            myFoundValue = entity;
            return false;
        }
        return true;
    }

    @Nullable
    public MetaEntity getFoundValue() {
        return myFoundValue;
    }
}
