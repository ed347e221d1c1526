/*
 * A checkbox tree node with a fixed name; isSelected is just its checked flag, which subclasses
 * may widen.
 */
package com.norvadex.apex.ide.project.treeNodes;

import com.intellij.ui.CheckedTreeNode;

public class NamedCheckedTreeNode extends CheckedTreeNode {
  private final String myName;

  public NamedCheckedTreeNode(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public boolean isSelected() {
    return isChecked();
  }
}
