// Stand-in for IntelliJ Platform's HorizontalLayout (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.components.panels;

import java.awt.FlowLayout;

public class HorizontalLayout extends FlowLayout {
  /** The constraint that places a component after those placed before it. */
  public static final String LEFT = "LEFT";

  public HorizontalLayout(int gap) {
    super(FlowLayout.LEFT, gap, 0);
  }

  @Override
  public void addLayoutComponent(String name, java.awt.Component comp) {
  }
}
