// Stand-in for IntelliJ Platform's ProjectLevelVcsManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs;

import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProjectLevelVcsManager {
    public static ProjectLevelVcsManager getInstance(@NotNull Project project) {
        return project.getService(ProjectLevelVcsManager.class);
    }

    @Nullable
    public abstract AbstractVcs findVcsByName(@Nullable String name);

    @Nullable
    public abstract VirtualFile getVcsRootFor(@Nullable FilePath file);

    public abstract List<VcsDirectoryMapping> getDirectoryMappings();

    public abstract void setDirectoryMappings(List<VcsDirectoryMapping> items);

    public abstract void addMessageToConsoleWindow(String message, TextAttributes attributes);
}
