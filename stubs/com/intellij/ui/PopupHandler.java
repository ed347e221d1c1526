// Stand-in for IntelliJ Platform's PopupHandler (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import javax.swing.JComponent;

public abstract class PopupHandler {
    /** The host opens no popup menus. */
    public static void installPopupHandler(JComponent component, String groupId, String place) {
    }
}
