// Stand-in for IntelliJ Platform's ToolWindowManager (not in the core jar): only the members this plug-in calls; tool windows of plugin.xml keep their content in memory.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.ui.content.ContentManager;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ToolWindowManager {
    private static final Map<Project, ToolWindowManager> INSTANCES = new HashMap<>();
    private final Project myProject;

    private ToolWindowManager(Project project) {
        myProject = project;
    }

    public static ToolWindowManager getInstance(@NotNull Project project) {
        return INSTANCES.computeIfAbsent(project, ToolWindowManager::new);
    }

    private final Map<String, ToolWindowFactory> myFactories = new HashMap<>();
    private final Map<String, ToolWindow> myToolWindows = new HashMap<>();

    /** A tool window of plugin.xml: its content is made the first time it is asked for. */
    public void registerToolWindow(@NotNull String id, @NotNull ToolWindowFactory factory) {
        myFactories.put(id, factory);
    }

    @Nullable
    public ToolWindow getToolWindow(String id) {
        return myToolWindows.computeIfAbsent(id, key -> {
            ToolWindowFactory factory = myFactories.get(key);
            if (factory == null) return null;
            ContentManager contentManager = new ContentManager();
            // activate runs the runnable at once and the setters do nothing, unlike the platform,
            // which shows and updates a real window.
            ToolWindow window = new ToolWindow() {
                @Override
                public void activate(Runnable runnable) {
                    if (runnable != null) runnable.run();
                }

                @Override
                public ContentManager getContentManager() {
                    return contentManager;
                }

                @Override
                public void setAvailable(boolean available, @Nullable Runnable runnable) {
                }

                @Override
                public void setToHideOnEmptyContent(boolean hideOnEmpty) {
                }

                @Override
                public void setTitle(String title) {
                }
            };
            factory.createToolWindowContent(myProject, window);
            return window;
        });
    }
}
