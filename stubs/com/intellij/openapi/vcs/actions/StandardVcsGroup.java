// Stand-in for IntelliJ Platform's StandardVcsGroup (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.actions;

import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.AbstractVcs;

/** The VCS menu of one VCS. */
public abstract class StandardVcsGroup extends DefaultActionGroup {
    public abstract AbstractVcs getVcs(Project project);

    public String getVcsName(Project project) {
        return getVcs(project).getName();
    }
}
