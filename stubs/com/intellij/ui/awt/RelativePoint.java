// Stand-in for IntelliJ Platform's RelativePoint (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.awt;

import java.awt.event.MouseEvent;
import org.jetbrains.annotations.NotNull;

public class RelativePoint {
    private final MouseEvent myEvent;

    public RelativePoint(@NotNull MouseEvent event) {
        myEvent = event;
    }
}
