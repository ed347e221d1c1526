// Stand-in for IntelliJ Platform's ContentEntry (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ContentEntry {
    @Nullable
    VirtualFile getFile();

    @NotNull
    SourceFolder[] getSourceFolders();

    @NotNull
    SourceFolder addSourceFolder(@NotNull VirtualFile file, boolean isTestSource, @NotNull String packagePrefix);
}
