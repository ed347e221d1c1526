// Stand-in for IntelliJ Platform's MemberChooserObject (not in the core jar): only the members this plug-in calls or implements.
package com.intellij.codeInsight.generation;

import com.intellij.ui.SimpleColoredComponent;

import javax.swing.JTree;

public interface MemberChooserObject {
  void renderTreeNode(SimpleColoredComponent component, JTree tree);

  String getText();
}
