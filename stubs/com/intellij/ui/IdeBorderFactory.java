// Stand-in for IntelliJ Platform's IdeBorderFactory (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;

public class IdeBorderFactory {
    @NotNull
    public static Border createEmptyBorder() {
        return BorderFactory.createEmptyBorder();
    }

    @NotNull
    public static Border createBorder(int borders) {
        return BorderFactory.createMatteBorder((borders & SideBorder.TOP) != 0 ? 1 : 0, (borders & SideBorder.LEFT) != 0 ? 1 : 0,
                (borders & SideBorder.BOTTOM) != 0 ? 1 : 0, (borders & SideBorder.RIGHT) != 0 ? 1 : 0, JBColor.LIGHT_GRAY);
    }
}
