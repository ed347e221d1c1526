// Stand-in for IntelliJ Platform's SourceFolder (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SourceFolder {
    @Nullable
    VirtualFile getFile();

    @NotNull
    String getPackagePrefix();
}
