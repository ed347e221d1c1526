// Stand-in for IntelliJ Platform's CheckboxTreeAdapter (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

public class CheckboxTreeAdapter implements CheckboxTreeListener {
  @Override
  public void nodeStateChanged(CheckedTreeNode node) {
  }
}
