// Stand-in for IntelliJ Platform's AbstractVcsHelper (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractVcsHelper {
    public static AbstractVcsHelper getInstance(Project project) {
        return project.getService(AbstractVcsHelper.class);
    }

    @NotNull
    public abstract List<VirtualFile> showMergeDialog(List<VirtualFile> files);

    /** The commit dialog with those changes; true once they are committed. */
    public abstract boolean commitChanges(@NotNull java.util.Collection<com.intellij.openapi.vcs.changes.Change> changes,
                                          @NotNull com.intellij.openapi.vcs.changes.LocalChangeList initialChangeList, @NotNull String commitMessage);
}
