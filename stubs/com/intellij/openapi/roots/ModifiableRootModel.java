// Stand-in for IntelliJ Platform's ModifiableRootModel (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface ModifiableRootModel extends ModuleRootModel {
    @NotNull
    Project getProject();

    @NotNull
    ContentEntry addContentEntry(@NotNull VirtualFile root);

    @NotNull
    LibraryOrderEntry addLibraryEntry(@NotNull Library library);

    void commit();

    void dispose();
}
