// Stand-in for IntelliJ Platform's NonFocusableCheckBox (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import javax.swing.JCheckBox;

public class NonFocusableCheckBox extends JCheckBox {
    public NonFocusableCheckBox(String text) {
        super(text);
        setFocusable(false);
    }
}
