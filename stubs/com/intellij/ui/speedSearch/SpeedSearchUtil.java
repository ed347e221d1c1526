// Stand-in for IntelliJ Platform's SpeedSearchUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.speedSearch;

import javax.swing.JComponent;

public final class SpeedSearchUtil {
    private SpeedSearchUtil() {
    }

    /**
     * Highlights nothing here, unlike the platform.
     */
    public static void applySpeedSearchHighlighting(JComponent speedSearchEnabledComponent, JComponent coloredComponent, boolean mainTextOnly, boolean selected) {
    }
}
