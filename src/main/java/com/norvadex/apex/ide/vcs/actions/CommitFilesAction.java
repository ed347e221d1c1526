/*
 * Base for commit actions on the selected files, bound to the VCS named by getVcsName. The
 * platform's update runs first and the action is then hidden unless that VCS is preferred or the
 * candidate to become preferred. The commit itself runs as the callback of a VcsRunner for that
 * VCS.
 */
package com.norvadex.apex.ide.vcs.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.vcs.actions.CommonCheckinFilesAction;
import com.intellij.openapi.vcs.actions.VcsContext;
import com.norvadex.apex.ApexBundle;

import org.jetbrains.annotations.NotNull;

public abstract class CommitFilesAction extends CommonCheckinFilesAction {
  @Override
  public void update(@NotNull AnActionEvent e) {
    super.update(e);

    // Can only hide a presentation the platform left enabled and visible, never enable one it
    // disabled.
    new CommitToVcsHandler(e.getProject(), getVcsName()).enableIfVcsAvailable(e.getPresentation());
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    // super.actionPerformed runs inside the runner's callback instead of immediately.
    new CommitToVcsHandler(e.getProject(), getVcsName()).switchVcsAndRun(() -> {
      super.actionPerformed(e);
    });
  }

  @Override
  protected String getActionName(@NotNull VcsContext dataContext) {
    return ApexBundle.getText("CommitFilesAction.commit.to", getVcsName());
  }

  protected abstract String getVcsName();
}
