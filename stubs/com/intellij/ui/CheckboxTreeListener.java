// Stand-in for IntelliJ Platform's CheckboxTreeListener (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import java.util.EventListener;

public interface CheckboxTreeListener extends EventListener {
  void nodeStateChanged(CheckedTreeNode node);
}
