// Stand-in for IntelliJ Platform's ProjectRootManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public abstract class ProjectRootManager {
    public static ProjectRootManager getInstance(@NotNull Project project) {
        return project.getService(ProjectRootManager.class);
    }

    @NotNull
    public abstract ProjectFileIndex getFileIndex();
}
