// Stand-in for IntelliJ Platform's VcsDirtyScopeManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public abstract class VcsDirtyScopeManager {
    public static VcsDirtyScopeManager getInstance(@NotNull Project project) {
        return project.getService(VcsDirtyScopeManager.class);
    }

    public abstract void fileDirty(@NotNull VirtualFile file);
}
