// Stand-in for IntelliJ Platform's ActionManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.JPanel;
import org.jetbrains.annotations.NotNull;

public class ActionManager {
    private static final ActionManager ourInstance = new ActionManager();

    /** The host registers no action instances, so no id finds one. */
    public AnAction getAction(String actionId) {
        // IntelliJ returns the action registered under the id.
        return null;
    }

    public static ActionManager getInstance() {
        return ourInstance;
    }

    public ActionToolbar createActionToolbar(String place, @NotNull ActionGroup group, boolean horizontal) {
        JPanel panel = new JPanel();
        // The toolbar keeps its actions, so the host can list and press them.
        panel.putClientProperty(ActionGroup.class, group);
        return () -> panel;
    }
}
