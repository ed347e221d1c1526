/*
 * Commit action on the selected files, bound to the ApexVCS name.
 */
package com.norvadex.apex.ide.vcs.actions;

import com.intellij.openapi.vcs.actions.VcsContext;

import org.jetbrains.annotations.NotNull;

public class CommitFilesToApexVcsAction extends CommitFilesAction {
  protected String getVcsName() {
    return "ApexVCS";
  }

  /**
   * Returns true for every context, so the platform never rules the action out for lacking VCS
   * roots.
   */
  protected boolean approximatelyHasRoots(@NotNull VcsContext dataContext) {
    return true;
  }
}
