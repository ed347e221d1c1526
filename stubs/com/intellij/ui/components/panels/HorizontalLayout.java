// Stand-in for IntelliJ Platform's HorizontalLayout (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.components.panels;

import java.awt.FlowLayout;

public class HorizontalLayout extends FlowLayout {
  public HorizontalLayout(int gap) {
    super(LEFT, gap, 0);
  }
}
