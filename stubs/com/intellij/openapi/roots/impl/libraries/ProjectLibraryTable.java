// Stand-in for IntelliJ Platform's ProjectLibraryTable (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.impl.libraries;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;

import org.jetbrains.annotations.NotNull;

public abstract class ProjectLibraryTable {
    public static ProjectLibraryTable getInstance(@NotNull Project project) {
        return project.getService(ProjectLibraryTable.class);
    }

    @NotNull
    public abstract Library[] getLibraries();

    /** A listener told before a library is removed from the table (the host's table keeps them). */
    public void addListener(@NotNull com.intellij.openapi.roots.libraries.LibraryTable.Listener listener) {
    }

    /** A model to add libraries with; they join the table on commit. */
    @NotNull
    public abstract com.intellij.openapi.roots.libraries.LibraryTable.ModifiableModel getModifiableModel();
}
