// Stand-in for IntelliJ Platform's RefreshAction (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes.actions;

import com.intellij.openapi.project.Project;

public class RefreshAction {
    public static void doRefresh(Project project) {
    }
}
