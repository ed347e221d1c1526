// Stand-in for IntelliJ Platform's CommonActionsManager (not in the core jar): only the members this plug-in calls.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class CommonActionsManager {
    private static final CommonActionsManager ourInstance = new CommonActionsManager();

    public static CommonActionsManager getInstance() {
        return ourInstance;
    }

    /**
     * The component is ignored here. The action is always enabled, unlike the platform's, which
     * checks canExpand.
     */
    public AnAction createExpandAllAction(TreeExpander expander, JComponent component) {
        return new AnAction("Expand All") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                expander.expandAll();
            }
        };
    }

    public AnAction createCollapseAllAction(TreeExpander expander, JComponent component) {
        return new AnAction("Collapse All") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                expander.collapseAll();
            }
        };
    }
}
