/*
 * Base for actions run through VcsRunner under the name "ApexVCS". When the project has no ApexVcs
 * instance, it calls doPerform directly instead of going through the runner. It also provides the
 * change list manager accessor used by the action handler, guarded by a check that ApexVCS is the
 * preferred VCS.
 */
package com.norvadex.apex.ide.vcs.actions;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.norvadex.apex.ide.vcs.ApexVcs;

import org.jetbrains.annotations.Nullable;

public abstract class ApexVcsRunner extends VcsRunner {
  private static final Logger LOG = Logger.getInstance(ApexVcsRunner.class);

  public ApexVcsRunner(@Nullable Project project) {
    super(project, "ApexVCS");
  }

  @Override
  public void run(String actionName) {
    ApexVcs apexVcs = ApexVcs.getInstance(getProject());
    // With no ApexVcs for the project, doPerform runs at once instead of going through super.run.
    if (apexVcs == null) {
      doPerform();
      return;
    }
    super.run(actionName);
  }

  public static ChangeListManager getApexVcsChangeListManager(Project project) {
    // When another VCS is preferred, the check only logs an error; the manager is returned either
    // way.
    LOG.assertTrue(StringUtil.equals(PreferredVcsStorage.getInstance(project).getPreferredVcsName(), "ApexVCS"),
        "ApexVCS should be the current VCS to process changes");
    return ChangeListManager.getInstance(project);
  }
}
