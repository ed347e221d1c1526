// Stand-in for IntelliJ Platform's Library (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface Library {
    @NotNull
    VirtualFile[] getFiles(@NotNull OrderRootType rootType);
}
