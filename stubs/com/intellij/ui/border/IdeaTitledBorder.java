// Stand-in for IntelliJ Platform's IdeaTitledBorder (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.border;

import java.awt.Insets;

import javax.swing.border.TitledBorder;

public class IdeaTitledBorder extends TitledBorder {
    /**
     * Indent and insets are ignored here, unlike the platform's border.
     */
    public IdeaTitledBorder(String title, int indent, Insets insets) {
        super(title);
    }
}
