// Stand-in for IntelliJ Platform's StartupManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** The host's project is initialized once it is open, so the activity runs at once. */
public class StartupManager {
    private static final StartupManager ourInstance = new StartupManager();

    /**
     * The project is ignored and one shared instance is returned.
     */
    public static StartupManager getInstance(@NotNull Project project) {
        return ourInstance;
    }

    public void runWhenProjectIsInitialized(@NotNull Runnable action) {
        action.run();
    }
}
