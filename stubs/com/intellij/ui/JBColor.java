// Stand-in for IntelliJ Platform's JBColor (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
    public static final JBColor LIGHT_GRAY = new JBColor(Color.LIGHT_GRAY, Color.DARK_GRAY);

    /**
     * The dark color is ignored in this stub; the platform uses it under a dark theme.
     */
    public JBColor(Color regular, Color dark) {
        super(regular.getRGB(), true);
    }
}
