// Stand-in for IntelliJ Platform's JBCheckBox (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.components;

import javax.swing.JCheckBox;

public class JBCheckBox extends JCheckBox {
    public JBCheckBox() {
    }

    public JBCheckBox(String text) {
        super(text);
    }
}
