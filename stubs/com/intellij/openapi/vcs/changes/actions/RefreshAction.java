// Stand-in for IntelliJ Platform's RefreshAction (not in the core jar): only the members this plug-in calls; the refresh marks everything dirty and prints the active VCSs.
package com.intellij.openapi.vcs.changes.actions;

import com.intellij.openapi.project.Project;

public class RefreshAction {
    /** The Local Changes view, refreshed: the change lists are worked out again at the next update; here it shows which VCSs are active. */
    public static void doRefresh(Project project) {
        // Unlike the platform's, it saves no documents first.
        com.intellij.openapi.vcs.changes.VcsDirtyScopeManager.getInstance(project).markEverythingDirty();
        StringBuilder names = new StringBuilder();
        for (com.intellij.openapi.vcs.AbstractVcs vcs : ((com.intellij.openapi.vcs.impl.ProjectLevelVcsManagerImpl) com.intellij.openapi.vcs.ProjectLevelVcsManager.getInstance(project)).getAllActiveVcss()) {
            names.append(names.length() == 0 ? "" : ", ").append(vcs.getName());
        }
        System.out.println("[changes] refreshed, active VCS: " + names);
    }
}
