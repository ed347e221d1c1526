// Stand-in for IntelliJ Platform's BrowseModuleValueActionListener (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.configuration;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;

public abstract class BrowseModuleValueActionListener {
  private final Project myProject;
  private TextFieldWithBrowseButton myField;

  protected BrowseModuleValueActionListener(Project project) {
    myProject = project;
  }

  /**
   * Unlike IntelliJ, this is not wired to the browse button.
   */
  public void setField(TextFieldWithBrowseButton field) {
    myField = field;
  }

  protected abstract String showDialog();
}
