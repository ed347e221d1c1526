// Stand-in for IntelliJ Platform's ConfigurationFactory (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(ConfigurationType type) {
    myType = type;
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);

  public boolean isApplicable(Project project) {
    return true;
  }

  public ConfigurationType getType() {
    return myType;
  }
}
