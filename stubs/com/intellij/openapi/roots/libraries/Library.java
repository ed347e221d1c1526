// Stand-in for IntelliJ Platform's Library (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Library {
    @Nullable
    String getName();

    @NotNull
    com.intellij.openapi.roots.RootProvider getRootProvider();

    @NotNull
    VirtualFile[] getFiles(@NotNull OrderRootType rootType);

    @NotNull
    ModifiableModel getModifiableModel();

    interface ModifiableModel {
        void addRoot(@NotNull VirtualFile file, @NotNull OrderRootType rootType);

        void commit();
    }
}
