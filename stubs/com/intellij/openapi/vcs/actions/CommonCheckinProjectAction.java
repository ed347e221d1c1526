// Stand-in for IntelliJ Platform's CommonCheckinProjectAction (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

/** Commit of the whole project: shows the action's name; the host's commit dialog is the vcs-commit job. */
public abstract class CommonCheckinProjectAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setText(getActionName(new VcsContext()));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        System.out.println("[commit] " + getActionName(new VcsContext()));
    }

    protected abstract String getActionName(@NotNull VcsContext dataContext);
}
