// Stand-in for IntelliJ Platform's RollbackChangesDialog (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.Change;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The dialog that rolls back local changes: the host lists them. */
public class RollbackChangesDialog {
    public static void rollbackChanges(@NotNull Project project, @NotNull List<Change> changes) {
        System.out.println("[rollback] " + changes.size() + " change(s)");
    }

    public static void rollbackChanges(@NotNull Project project, @NotNull com.intellij.openapi.vcs.changes.LocalChangeList changeList) {
        rollbackChanges(project, new java.util.ArrayList<>(changeList.getChanges()));
    }
}
