// Stand-in for IntelliJ Platform's ShowSettingsUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The host has no settings dialog: it says which page would open. */
public class ShowSettingsUtil {
    private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

    @NotNull
    public static ShowSettingsUtil getInstance() {
        return INSTANCE;
    }

    public void showSettingsDialog(@Nullable Project project, @NotNull String nameToSelect) {
        System.out.println("[settings] open page " + nameToSelect);
    }
}
