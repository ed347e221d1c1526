// Stand-in for IntelliJ Platform's ProjectFileIndex (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProjectFileIndex {
    @NotNull
    static ProjectFileIndex getInstance(@NotNull Project project) {
        return ProjectRootManager.getInstance(project).getFileIndex();
    }

    @Nullable
    VirtualFile getSourceRootForFile(@NotNull VirtualFile file);

    boolean isInSourceContent(@NotNull VirtualFile file);

    boolean isInLibrarySource(@NotNull VirtualFile file);

    /** In the project's sources or in a library's. */
    default boolean isInSource(@NotNull VirtualFile file) {
        return isInSourceContent(file) || isInLibrarySource(file);
    }

    @NotNull
    List<OrderEntry> getOrderEntriesForFile(@NotNull VirtualFile file);

    @Nullable
    com.intellij.openapi.module.Module getModuleForFile(@NotNull VirtualFile file);

    final class SERVICE {
        private SERVICE() {
        }

        public static ProjectFileIndex getInstance(@NotNull Project project) {
            return ProjectFileIndex.getInstance(project);
        }
    }
}
