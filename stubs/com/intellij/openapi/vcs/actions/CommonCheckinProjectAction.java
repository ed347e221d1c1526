// Stand-in for IntelliJ Platform's CommonCheckinProjectAction (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

/** Commit of the whole project: the commit dialog with all changes. */
public abstract class CommonCheckinProjectAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent e) {
        // getActionName gets an empty VcsContext here, not one built from the event as in the
        // platform.
        e.getPresentation().setText(getActionName(new VcsContext()));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        System.out.println("[commit] " + getActionName(new VcsContext()));
        com.intellij.openapi.vcs.changes.ChangeListManager changeLists = com.intellij.openapi.vcs.changes.ChangeListManager.getInstance(e.getProject());
        if (changeLists.getAllChanges().isEmpty()) System.out.println("[commit] No changes detected");
        else com.intellij.openapi.vcs.AbstractVcsHelper.getInstance(e.getProject()).commitChanges(changeLists.getAllChanges(), changeLists.getDefaultChangeList(), "");
    }

    protected abstract String getActionName(@NotNull VcsContext dataContext);
}
