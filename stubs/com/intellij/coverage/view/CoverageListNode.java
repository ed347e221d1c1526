// Stand-in for IntelliJ Platform's CoverageListNode (not in the core jar): a node of the coverage view, shown by its element's name.
package com.intellij.coverage.view;

import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiNamedElement;

public class CoverageListNode extends AbstractTreeNode<Object> {
  /**
   * The bundle and stateBean are ignored here, unlike IntelliJ.
   */
  public CoverageListNode(Project project, PsiNamedElement classOrPackage, CoverageSuitesBundle bundle, CoverageViewManager.StateBean stateBean) {
    super(project, classOrPackage);
  }

  @Override
  public String toString() {
    return ((PsiNamedElement)getValue()).getName();
  }
}
