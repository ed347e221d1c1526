// Stand-in for IntelliJ Platform's FileTypeListener (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public interface FileTypeListener {
    default void beforeFileTypesChanged(@NotNull FileTypeEvent event) {
    }

    default void fileTypesChanged(@NotNull FileTypeEvent event) {
    }
}
