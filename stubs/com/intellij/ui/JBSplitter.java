// Stand-in for IntelliJ Platform's JBSplitter (not in the core jar): only the members this plug-in calls; a panel holding the two components.
package com.intellij.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.GridLayout;

public class JBSplitter extends JPanel {
  private JComponent myFirstComponent;
  private JComponent mySecondComponent;

  public JBSplitter(boolean vertical, float proportion) {
    // The proportion is ignored; the grid gives both components equal space.
    super(new GridLayout(vertical ? 2 : 1, vertical ? 1 : 2));
  }

  public void setFirstComponent(JComponent component) {
    if (myFirstComponent != null) remove(myFirstComponent);
    myFirstComponent = component;
    if (component != null) add(component, 0);
  }

  public void setSecondComponent(JComponent component) {
    if (mySecondComponent != null) remove(mySecondComponent);
    mySecondComponent = component;
    if (component != null) add(component);
  }
}
