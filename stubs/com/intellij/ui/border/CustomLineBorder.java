// Stand-in for IntelliJ Platform's CustomLineBorder (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.border;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.border.MatteBorder;

public class CustomLineBorder extends MatteBorder {
    public CustomLineBorder(Color color, Insets insets) {
        super(insets, color);
    }
}
