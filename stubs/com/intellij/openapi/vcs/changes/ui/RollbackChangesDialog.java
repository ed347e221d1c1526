// Stand-in for IntelliJ Platform's RollbackChangesDialog (not in the core jar): only the members this plug-in calls; the rollback is real.
package com.intellij.openapi.vcs.changes.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.Change;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The dialog that rolls back local changes: confirmed at once, the active VCS's rollback environment takes them. */
public class RollbackChangesDialog {
    public static void rollbackChanges(@NotNull Project project, @NotNull List<Change> changes) {
        System.out.println("[rollback] " + changes.size() + " change(s)");
        com.intellij.openapi.vcs.AbstractVcs[] vcss = ((com.intellij.openapi.vcs.impl.ProjectLevelVcsManagerImpl) com.intellij.openapi.vcs.ProjectLevelVcsManager.getInstance(project)).getAllActiveVcss();
        // Unlike the platform, all changes go to the first active VCS, not split per VCS.
        if (changes.isEmpty() || vcss.length == 0 || vcss[0].getRollbackEnvironment() == null) return;
        List<com.intellij.openapi.vcs.VcsException> errors = new java.util.ArrayList<>();
        vcss[0].getRollbackEnvironment().rollbackChanges(changes, errors, new com.intellij.openapi.vcs.rollback.RollbackProgressListener() {
        });
        for (com.intellij.openapi.vcs.VcsException error : errors) System.out.println("[rollback] error: " + error.getMessage());
    }

    public static void rollbackChanges(@NotNull Project project, @NotNull com.intellij.openapi.vcs.changes.LocalChangeList changeList) {
        rollbackChanges(project, new java.util.ArrayList<>(changeList.getChanges()));
    }
}
