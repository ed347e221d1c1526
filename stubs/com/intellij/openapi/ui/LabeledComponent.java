// Stand-in for IntelliJ Platform's LabeledComponent (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class LabeledComponent<Comp extends JComponent> extends JPanel {
  private final JLabel myLabel = new JLabel();
  private Comp myComponent;
  /**
   * The label is added only by setLabelLocation, unlike the platform, which adds it at
   * construction.
   */
  private String myLabelLocation = BorderLayout.NORTH;

  public LabeledComponent() {
    super(new BorderLayout());
  }

  public void setComponent(Comp component) {
    myComponent = component;
    add(component, BorderLayout.CENTER);
  }

  public Comp getComponent() {
    return myComponent;
  }

  public void setLabelLocation(String borderConstrains) {
    myLabelLocation = borderConstrains;
    add(myLabel, borderConstrains);
  }

  public void setText(String textWithMnemonic) {
    myLabel.setText(textWithMnemonic.replace("&", ""));
  }
}
