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

    /** The source roots of the project's modules. */
    @NotNull
    public com.intellij.openapi.vfs.VirtualFile[] getContentSourceRoots() {
        java.util.List<com.intellij.openapi.vfs.VirtualFile> roots = new java.util.ArrayList<>();
        for (com.intellij.openapi.module.Module module : com.intellij.openapi.module.ModuleManager.getInstance(getProject()).getModules()) {
            roots.addAll(java.util.Arrays.asList(ModuleRootManager.getInstance(module).getSourceRoots()));
        }
        return roots.toArray(com.intellij.openapi.vfs.VirtualFile.EMPTY_ARRAY);
    }

    /** The project this manager belongs to; the host gives it. */
    @NotNull
    protected abstract Project getProject();
}
