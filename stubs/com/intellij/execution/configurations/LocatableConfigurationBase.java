// Stand-in for IntelliJ Platform's LocatableConfigurationBase (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class LocatableConfigurationBase extends RunConfigurationBase {
  protected LocatableConfigurationBase(Project project, ConfigurationFactory factory, String name) {
    super(project, factory, name);
  }

  public String suggestedName() {
    return null;
  }

  public void setGeneratedName() {
    setName(suggestedName());
  }

  public String getActionName() {
    return getName();
  }
}
