// Stand-in for IntelliJ Platform's NonOpaquePanel (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.components.panels;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class NonOpaquePanel extends JPanel {
    public NonOpaquePanel() {
        setOpaque(false);
    }

    public NonOpaquePanel(LayoutManager layout) {
        super(layout);
        setOpaque(false);
    }
}
