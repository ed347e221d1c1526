/*
 * Project-wide commit action bound to the Git name held by CommitToVcsHandler.
 */
package com.norvadex.apex.ide.vcs.actions;

public class CommitChangesToGitAction extends CommitChangesAction {
  protected String getVcsName() {
    return CommitToVcsHandler.GIT_VCS;
  }
}
