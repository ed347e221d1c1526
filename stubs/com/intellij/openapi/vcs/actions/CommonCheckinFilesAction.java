// Stand-in for IntelliJ Platform's CommonCheckinFilesAction (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

/** Commit of the selected files: the commit dialog with their changes. */
public abstract class CommonCheckinFilesAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setText(getActionName(new VcsContext()));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // This stub writes the action name, and a notice when no changes are found, to standard
        // output, which the platform action does not do.
        System.out.println("[commit] " + getActionName(new VcsContext()));
        com.intellij.openapi.vcs.changes.ChangeListManager changeLists = com.intellij.openapi.vcs.changes.ChangeListManager.getInstance(e.getProject());
        java.util.List<com.intellij.openapi.vcs.changes.Change> changes = new java.util.ArrayList<>();
        com.intellij.openapi.vfs.VirtualFile[] files = e.getData(com.intellij.openapi.actionSystem.CommonDataKeys.VIRTUAL_FILE_ARRAY);
        for (com.intellij.openapi.vfs.VirtualFile file : files == null ? new com.intellij.openapi.vfs.VirtualFile[0] : files) {
            if (file.isDirectory()) changes.addAll(changeLists.getChangesIn(file));
            else if (changeLists.getChange(file) != null) changes.add(changeLists.getChange(file));
        }
        if (changes.isEmpty()) System.out.println("[commit] No changes detected");
        else com.intellij.openapi.vcs.AbstractVcsHelper.getInstance(e.getProject()).commitChanges(changes, changeLists.getDefaultChangeList(), "");
    }

    protected abstract String getActionName(@NotNull VcsContext dataContext);
}
