/*
 * Commit action on the selected files, bound to the Git name held by CommitToVcsHandler.
 */
package com.norvadex.apex.ide.vcs.actions;

public class CommitFilesToGitAction extends CommitFilesAction {
  protected String getVcsName() {
    return CommitToVcsHandler.GIT_VCS;
  }
}
