/*
 * Defines the callback that creates an entity from the user's entered parameters.
 */
package com.norvadex.apex.ide.actions;

import org.jetbrains.annotations.NotNull;

public interface SFEntityCreator <T extends SFNamedEntityParameters> {
    void create(@NotNull T entityParams);
}
