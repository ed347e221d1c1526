// Stand-in for IntelliJ Platform's VcsDirtyScopeManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

import org.jetbrains.annotations.Nullable;
import java.util.Collection;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public abstract class VcsDirtyScopeManager {
    public static VcsDirtyScopeManager getInstance(@NotNull Project project) {
        return project.getService(VcsDirtyScopeManager.class);
    }

    public abstract void fileDirty(@NotNull VirtualFile file);

    public abstract void fileDirty(@NotNull FilePath file);

    public abstract void filesDirty(@Nullable Collection<VirtualFile> filesDirty, @Nullable Collection<VirtualFile> dirsRecursivelyDirty);

    public abstract void markEverythingDirty();
}
