// Stand-in for IntelliJ Platform's PeriodicalTasksCloser (not in the core jar): only the members this plug-in calls.
package com.intellij.lifecycle;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class PeriodicalTasksCloser {
    private static final PeriodicalTasksCloser ourInstance = new PeriodicalTasksCloser();

    public static PeriodicalTasksCloser getInstance() {
        return ourInstance;
    }

    /**
     * Skips the platform's disposed-project check, which throws ProcessCanceledException.
     */
    public <T> T safeGetComponent(@NotNull Project project, @NotNull Class<T> componentClass) {
        return project.getComponent(componentClass);
    }
}
