// Stand-in for IntelliJ Platform's LocalHistory (not in the core jar): only the members this plug-in calls.
package com.intellij.history;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** Local history: the host keeps none, its labels only mark a moment. */
public abstract class LocalHistory {
    private static final LocalHistory ourInstance = new LocalHistory() {
    };

    public static LocalHistory getInstance() {
        return ourInstance;
    }

    public Label putSystemLabel(@NotNull Project project, @NotNull String name) {
        return new Label() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
