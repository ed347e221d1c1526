// Stand-in for IntelliJ Platform's AbstractTreeNode (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;

public abstract class AbstractTreeNode<T> {
  private final Project myProject;
  private final T myValue;

  protected AbstractTreeNode(Project project, T value) {
    myProject = project;
    myValue = value;
  }

  public T getValue() {
    return myValue;
  }

  public Project getProject() {
    return myProject;
  }

  @Override
  public String toString() {
    return String.valueOf(myValue);
  }
}
