package com.norvadex.salesforce.impl.meta.util;

import com.norvadex.salesforce.impl.meta.MetaApexRef;
import com.norvadex.salesforce.meta.MetaEntity;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks for if entities are identical to other entities.
 */
public interface IdenticalCheck {


    /**
     * Receives each comparison made while checking two entities, so checkIdentical implementations
     * report differences by property name instead of returning early.
     */
    interface CheckLog {

        <T extends MetaEntity> T checkType(MetaEntity other, @NotNull Class<T> type);

        void checkEquals(String name, @Nullable Object o1, @Nullable Object o2);

        /**
         * Compares a stored reference name against an entity that is already resolved, so the two
         * sides are given as different types.
         */
        void checkReference(String name, @Nullable String refName1, @Nullable MetaEntity ref2);

        <T> void checkCollection(String name, Collection<T> list1, Collection<T> list2);

        <R extends MetaApexRef.TypeRef> void checkRefsCollection(String name, Collection<R> list1, Collection<R> list2);

    }

    /**
     * Checks if the previous entity is identical to this one.
     *
     * @param previous The previous entity
     */
    void checkIdentical(MetaEntity previous, CheckLog log);
}
