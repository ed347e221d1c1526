// Stand-in for IntelliJ Platform's PopupHandler (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;

import javax.swing.JComponent;

public abstract class PopupHandler {
    /** The component keeps the id of its popup menu's group, so the host can open the menu as a right-click does. */
    public static void installPopupHandler(JComponent component, String groupId, String place) {
        component.putClientProperty(PopupHandler.class, groupId);
    }

    /** The same with the group itself: the component keeps the group. */
    public static void installPopupHandler(JComponent component, ActionGroup group, String place, ActionManager actionManager) {
        component.putClientProperty(PopupHandler.class, group);
    }
}
