// Stand-in for IntelliJ Platform's ChangeProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface ChangeProvider {
    void getChanges(@NotNull VcsDirtyScope dirtyScope, @NotNull ChangelistBuilder builder, @NotNull ProgressIndicator progress,
                    @NotNull ChangeListManagerGate addGate) throws VcsException;

    boolean isModifiedDocumentTrackingRequired();

    void doCleanup(List<VirtualFile> files);
}
