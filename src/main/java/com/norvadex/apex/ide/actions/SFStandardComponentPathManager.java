package com.norvadex.apex.ide.actions;

import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class implementing this interface is responsible of storing paths for
 * standard components (e.g, classes, triggers, ...) which are defined 
 * by the system. Consumers of this interface should not have to know 
 * anything about how/where paths for these components are stored
 */
public interface SFStandardComponentPathManager {
    /**
     * Stores the path used for new components of the given type, replacing any previous one.
     */
    void setPathForComponent(@NotNull String aPath, @NotNull SFMetaComponentType aType);

    /**
     * Null when no path has been stored for the type.
     */
    @Nullable String getPathForComponent(@NotNull SFMetaComponentType aType);
}
