/*
 * Action that re-initialises the ApexVCS repository from the local sources of the project's first
 * module after the user confirms that the repository will be rewritten. update enables it only
 * when a module exists, a repository manager is available and no repository work is in progress.
 */
package com.norvadex.apex.ide.vcs.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.ui.UIUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.vcs.ApexRepositoryManager;
import com.norvadex.apex.ide.vcs.ApexVcsInitFromLocalHandler;

public class ApexVcsInitFromSources extends AnAction {
  public void actionPerformed(AnActionEvent e) {
    ApexVcsActionHandler actionHandler = new ApexVcsActionHandler(e);
    Module module = actionHandler.getModule();
    // Without a module there is nothing to initialise from, so the action does nothing.
    if (module == null) {
      return;
    }
    
    int answer = Messages.showOkCancelDialog(ApexBundle.getText("ApexVcs.repository.will.be.rewritten"),
            ApexBundle.getText("ApexVcs.repository.will.be.rewritten.title"),
            Messages.OK_BUTTON, Messages.CANCEL_BUTTON,
            UIUtil.getWarningIcon());
    // Cancel or closing the dialog leaves the repository untouched.
    if (answer == Messages.OK) {
      new ApexVcsInitFromLocalHandler().init(module);
    }
  }

  public void update(AnActionEvent e) {
    ApexVcsActionHandler actionHandler = new ApexVcsActionHandler(e);
    Project project = actionHandler.getProject();
    ApexRepositoryManager repositoryManager = ApexRepositoryManager.getInstance(project);
    e.getPresentation()
        .setEnabled(
            actionHandler.getModule() != null
                && repositoryManager != null
                && !repositoryManager.isWorkInProgress());
  }
}
