// Stand-in for IntelliJ Platform's ProjectManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.annotations.NotNull;

/** The open projects; the host registers the application's instance, which knows its project. */
public class ProjectManager {
    public static ProjectManager getInstance() {
        return ApplicationManager.getApplication().getService(ProjectManager.class);
    }

    @NotNull
    public Project[] getOpenProjects() {
        // Always empty, unlike the platform.
        return new Project[0];
    }
}
