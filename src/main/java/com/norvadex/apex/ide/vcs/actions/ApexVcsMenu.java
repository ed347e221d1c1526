/*
 * Supplies the standard VCS action group with the project's ApexVcs instance and the fixed name
 * "ApexVCS" it is listed under.
 */
package com.norvadex.apex.ide.vcs.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.AbstractVcs;
import com.intellij.openapi.vcs.actions.StandardVcsGroup;
import com.norvadex.apex.ide.vcs.ApexVcs;

public class ApexVcsMenu extends StandardVcsGroup {
  public AbstractVcs getVcs(Project project) {
    return ApexVcs.getInstance(project);
  }

  public String getVcsName(Project project) {
    return "ApexVCS";
  }
}
