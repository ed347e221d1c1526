// Stand-in for IntelliJ Platform's TreeElement (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.treeView.smartTree;

import com.intellij.navigation.ItemPresentation;

import org.jetbrains.annotations.NotNull;

public interface TreeElement {
  @NotNull
  ItemPresentation getPresentation();

  @NotNull
  TreeElement[] getChildren();
}
