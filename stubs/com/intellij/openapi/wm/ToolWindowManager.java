// Stand-in for IntelliJ Platform's ToolWindowManager (not in the core jar): only the members this plug-in calls; the host shows no tool windows.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ToolWindowManager {
    private static final ToolWindowManager INSTANCE = new ToolWindowManager();

    public static ToolWindowManager getInstance(@NotNull Project project) {
        return INSTANCE;
    }

    @Nullable
    public ToolWindow getToolWindow(String id) {
        return null;
    }
}
