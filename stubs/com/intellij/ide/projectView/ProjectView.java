// Stand-in for IntelliJ Platform's ProjectView (not in the core jar): only the members this plug-in calls; the host
// has no project view, so the element to select is printed.
package com.intellij.ide.projectView;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProjectView {
    private static final ProjectView ourInstance = new ProjectView();

    public static ProjectView getInstance(@NotNull Project project) {
        // One shared instance; the platform's is per project.
        return ourInstance;
    }

    public void select(@Nullable Object element, @Nullable VirtualFile file, boolean requestFocus) {
        System.out.println("[project view] select " + (file != null ? file.getPath() : element));
    }
}
