package com.norvadex.salesforce.meta;

import com.intellij.openapi.util.UserDataHolder;
import com.norvadex.salesforce.meta.apex.MetaApexWithAnnotations;
import com.norvadex.salesforce.meta.apex.MetaApexWithModifiers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model object that represents a SalesForce entity.
 */
public interface MetaEntity extends MetaApexWithModifiers, MetaApexWithAnnotations {

    /**
     * The name of the entity
     *
     * @return The name of the entity, possibly null.
     */
    @Nullable
    String getName();

    /**
     * Gets the name of the file that can be used to find the documentation for this entity.
     *
     * @return The name of the file, or {@code null} if not present.
     */
    @Nullable
    String getDocFileName();

    /**
     * Returns the meta manager that created the entity instance and owns it.
     *
     * @return The meta manager of this entity, {@code null} if not available.
     */
    @Nullable
    RootMetaManager getMetaManager();

    /**
     * @return The meta manager for primitives, convenience method forwarding.
     */
    @Nullable
    PrimitiveMetaManager getPrimitivesManager();

    /**
     * Checks if this entity is the same as the specified entity, equality is determined differently for each
     * subtype of entity.
     *
     * @param other The entity to check.
     * @return True if this entity is identical to the other, false otherwise.
     */
    boolean isSameEntityAs(MetaEntity other);

    /**
     * @return A Data holder for this entity.
     */
    @NotNull
    UserDataHolder getDataHolder();
}
