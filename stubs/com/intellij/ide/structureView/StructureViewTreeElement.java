// Stand-in for IntelliJ Platform's StructureViewTreeElement (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.structureView;

import com.intellij.ide.util.treeView.smartTree.TreeElement;

public interface StructureViewTreeElement extends TreeElement {
  Object getValue();
}
