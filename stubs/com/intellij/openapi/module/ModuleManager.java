// Stand-in for IntelliJ Platform's ModuleManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** The project's modules; the host gives the implementation. */
public abstract class ModuleManager {
    public static ModuleManager getInstance(@NotNull Project project) {
        return project.getService(ModuleManager.class);
    }

    @NotNull
    public abstract Module[] getModules();

    /** Creates a module whose file is at the path, of the module type with the id. */
    @NotNull
    public abstract Module newModule(@NotNull String filePath, @NotNull String moduleTypeId);
}
