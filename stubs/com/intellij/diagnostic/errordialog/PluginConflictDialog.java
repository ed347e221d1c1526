// Stand-in for IntelliJ Platform's PluginConflictDialog (not in the core jar): only the members this plug-in calls.
package com.intellij.diagnostic.errordialog;

import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Tells that the given plug-ins conflict and offers to disable all but one. */
public class PluginConflictDialog extends DialogWrapper {
    private final List<PluginId> myConflictingPlugins;

    public PluginConflictDialog(List<PluginId> conflictingPlugins, boolean isConflictWithPlatform) {
        super(null, false);
        myConflictingPlugins = conflictingPlugins;
        setTitle("Plugin Conflict");
        init();
    }

    /**
     * Only lists the plug-ins; IntelliJ also offers to disable them.
     */
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel();
        panel.add(new JLabel("Conflicting plugins: " + myConflictingPlugins));
        return panel;
    }
}
