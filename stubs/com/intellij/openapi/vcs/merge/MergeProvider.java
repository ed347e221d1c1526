// Stand-in for IntelliJ Platform's MergeProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.merge;

import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface MergeProvider {
    @NotNull
    MergeData loadRevisions(@NotNull VirtualFile file) throws VcsException;

    boolean isBinary(@NotNull VirtualFile file);
}
