// Stand-in for IntelliJ Platform's RootProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/** The roots of a library, by kind. */
public interface RootProvider {
    @NotNull
    VirtualFile[] getFiles(@NotNull OrderRootType rootType);
}
