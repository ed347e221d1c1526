// Stand-in for IntelliJ Platform's ConfigurationContext (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.actions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class ConfigurationContext {
  private final PsiElement myLocation;

  public ConfigurationContext(PsiElement location) {
    myLocation = location;
  }

  public PsiElement getPsiLocation() {
    return myLocation;
  }

  public Project getProject() {
    return myLocation.getProject();
  }
}
