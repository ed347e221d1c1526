// Stand-in for IntelliJ Platform's FilePath (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FilePath {
    @NotNull
    String getName();

    /** The system-independent path. */
    @NotNull
    String getPath();

    boolean isDirectory();

    @Nullable
    com.intellij.openapi.vfs.VirtualFile getVirtualFile();

    @Nullable
    FilePath getParentPath();

    @NotNull
    com.intellij.openapi.fileTypes.FileType getFileType();
}
