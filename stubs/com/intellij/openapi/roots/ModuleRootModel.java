// Stand-in for IntelliJ Platform's ModuleRootModel (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface ModuleRootModel {
    @NotNull
    Module getModule();

    ContentEntry[] getContentEntries();

    @NotNull
    VirtualFile[] getSourceRoots();
}
