// Stand-in for IntelliJ Platform's AbstractProjectComponent (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.components;

import com.intellij.openapi.project.Project;

public abstract class AbstractProjectComponent {
    protected final Project myProject;

    protected AbstractProjectComponent(Project project) {
        myProject = project;
    }

    public void projectOpened() {
    }

    public void projectClosed() {
    }
}
