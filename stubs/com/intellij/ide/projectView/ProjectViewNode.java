// Stand-in for IntelliJ Platform's ProjectViewNode (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;

public abstract class ProjectViewNode<T> extends AbstractTreeNode<T> {
  protected ProjectViewNode(Project project, T value) {
    super(project, value);
  }
}
