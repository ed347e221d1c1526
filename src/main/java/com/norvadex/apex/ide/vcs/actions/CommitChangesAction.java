/*
 * Base for project-wide commit actions bound to the one VCS named by getVcsName. The platform's
 * own update runs first, then the action is hidden unless that VCS is the preferred one or the
 * candidate to become it. The platform commit runs as the callback of a VcsRunner for that VCS.
 */
package com.norvadex.apex.ide.vcs.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.vcs.actions.CommonCheckinProjectAction;
import com.intellij.openapi.vcs.actions.VcsContext;
import com.norvadex.apex.ApexBundle;

import org.jetbrains.annotations.NotNull;

public abstract class CommitChangesAction extends CommonCheckinProjectAction {

  @Override
  public void update(@NotNull AnActionEvent e) {
    super.update(e);

    // Runs after super.update and only acts on a presentation that is still enabled and visible,
    // so it can narrow the platform's decision but never widen it.
    new CommitToVcsHandler(e.getProject(), getVcsName()).enableIfVcsAvailable(e.getPresentation());
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    // The platform commit is wrapped as the runner's callback rather than called directly.
    new CommitToVcsHandler(e.getProject(), getVcsName()).switchVcsAndRun(() -> {
      super.actionPerformed(e);
    });
  }

  @Override
  protected String getActionName(@NotNull VcsContext dataContext) {
    return ApexBundle.getText("CommitChangesAction.commit.to", getVcsName());
  }

  protected abstract String getVcsName();
}
