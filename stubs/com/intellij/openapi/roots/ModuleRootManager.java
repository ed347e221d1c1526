// Stand-in for IntelliJ Platform's ModuleRootManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/** A module's content entries and source roots; the host gives the implementation. */
public abstract class ModuleRootManager implements ModuleRootModel {
    public static ModuleRootManager getInstance(@NotNull Module module) {
        return module.getService(ModuleRootManager.class);
    }

    @NotNull
    public abstract ModifiableRootModel getModifiableModel();
}
