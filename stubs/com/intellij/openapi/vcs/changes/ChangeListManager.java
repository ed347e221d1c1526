// Stand-in for IntelliJ Platform's ChangeListManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collection;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ChangeListManager {
    public static ChangeListManager getInstance(@NotNull Project project) {
        return project.getService(ChangeListManager.class);
    }

    /** Runs the action once the change lists are up to date. */
    public abstract void invokeAfterUpdate(@NotNull Runnable afterUpdate, @NotNull InvokeAfterUpdateMode mode, @Nullable String title, @Nullable ModalityState state);

    @NotNull
    public abstract Collection<Change> getChangesIn(@NotNull VirtualFile dir);

    @Nullable
    public abstract Change getChange(@NotNull FilePath file);

    @Nullable
    public abstract Change getChange(@NotNull VirtualFile file);

    @NotNull
    public abstract Collection<Change> getAllChanges();

    public abstract LocalChangeList getDefaultChangeList();

    public abstract boolean isIgnoredFile(@NotNull VirtualFile file);

    public abstract void addDirectoryToIgnoreImplicitly(@NotNull String path);

    public abstract IgnoredFileBean[] getFilesToIgnore();

    public abstract void setFilesToIgnore(IgnoredFileBean... filesToIgnore);
}
