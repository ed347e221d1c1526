/*
 * Ties an action to one VCS name. It keeps an action visible only when that VCS is preferred or
 * the candidate to become preferred, and it runs a callback through a VcsRunner for that name.
 */
package com.norvadex.apex.ide.vcs.actions;

import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.ApexBundle;

public class CommitToVcsHandler {
  public static String GIT_VCS = "Git";

  final private Project myProject;
  final private String myVcs;

  public CommitToVcsHandler(Project project, String vcs) {
    myProject = project;
    myVcs = vcs;
  }

  public void enableIfVcsAvailable(Presentation presentation) {
    // Only a presentation that is already enabled and visible is rechecked; a hidden one stays
    // hidden.
    if (presentation.isEnabledAndVisible()) {
      SwitchVcsHandler handler = new SwitchVcsHandler(myProject);
      // Example: with Git preferred and ApexVCS the candidate, actions for both names stay enabled
      // while an action for any other name is hidden; all of them are hidden when the switch
      // handler is disabled.
      boolean enabled =
          handler.isEnabled()
              && (StringUtil.equals(myVcs, handler.getPreferredVcsName())
                  || StringUtil.equals(myVcs, handler.getCandidateToPreferredVcsName()));
      presentation.setEnabledAndVisible(enabled);
    }
  }

  public void switchVcsAndRun(Runnable onSwitched) {
    // Anonymous runner whose doPerform is the given callback.
    new VcsRunner(myProject, myVcs) {
      protected void doPerform() {
        onSwitched.run();
      }
    }.run(ApexBundle.getText("SFCommitHandler.commit.to", myVcs));
  }
}
