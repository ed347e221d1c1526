// Stand-in for IntelliJ Platform's ProjectViewNodeDecorator (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.projectView;

import com.intellij.packageDependencies.ui.PackageDependenciesNode;
import com.intellij.ui.ColoredTreeCellRenderer;

public interface ProjectViewNodeDecorator {
  void decorate(ProjectViewNode node, PresentationData data);

  void decorate(PackageDependenciesNode node, ColoredTreeCellRenderer cellRenderer);
}
