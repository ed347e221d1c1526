// Stand-in for IntelliJ Platform's NodeDescriptor (not in the core jar): only the members this plug-in and the host call.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

public abstract class NodeDescriptor<E> {
  protected final Project myProject;
  private final NodeDescriptor myParentDescriptor;
  protected String myName;

  public NodeDescriptor(Project project, @Nullable NodeDescriptor parentDescriptor) {
    myProject = project;
    myParentDescriptor = parentDescriptor;
  }

  @Nullable
  public NodeDescriptor getParentDescriptor() {
    return myParentDescriptor;
  }

  /** Computes the node's presentation; true when it changed. */
  public abstract boolean update();

  public abstract E getElement();

  @Override
  public String toString() {
    return myName;
  }
}
