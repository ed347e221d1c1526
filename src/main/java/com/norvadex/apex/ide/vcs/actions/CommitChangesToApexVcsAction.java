/*
 * Project-wide commit action bound to the ApexVCS name.
 */
package com.norvadex.apex.ide.vcs.actions;

public class CommitChangesToApexVcsAction extends CommitChangesAction {
  protected String getVcsName() {
    return "ApexVCS";
  }
}
