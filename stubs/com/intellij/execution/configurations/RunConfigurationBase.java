// Stand-in for IntelliJ Platform's RunConfigurationBase (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.WriteExternalException;
import org.jdom.Element;

/**
 * readExternal and writeExternal keep nothing in this stub, whereas the platform's versions read
 * and write base settings such as log files and console output options.
 */
public abstract class RunConfigurationBase extends UserDataHolderBase implements RunConfiguration {
  private final Project myProject;
  private final ConfigurationFactory myFactory;
  private String myName;

  protected RunConfigurationBase(Project project, ConfigurationFactory factory, String name) {
    myProject = project;
    myFactory = factory;
    myName = name;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public ConfigurationFactory getFactory() {
    return myFactory;
  }

  @Override
  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
  }

  public void readExternal(Element element) throws InvalidDataException {
  }

  public void writeExternal(Element element) throws WriteExternalException {
  }

  @Override
  public RunConfigurationBase clone() {
    return (RunConfigurationBase)super.clone();
  }
}
