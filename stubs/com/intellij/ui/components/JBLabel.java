// Stand-in for IntelliJ Platform's JBLabel (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.components;

import javax.swing.JLabel;

public class JBLabel extends JLabel {
    public JBLabel() {
    }

    public JBLabel(String text) {
        super(text);
    }

    /**
     * Does nothing here; the platform's label restyles its text.
     */
    public void setComponentStyle(com.intellij.util.ui.UIUtil.ComponentStyle componentStyle) {
    }

    public void setFontColor(com.intellij.util.ui.UIUtil.FontColor fontColor) {
    }
}
