// Stand-in for IntelliJ Platform's ActionToolbar (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

public interface ActionToolbar {
    JComponent getComponent();

    /** The data context of the components the toolbar sits in. */
    default DataContext getToolbarDataContext() {
        return com.intellij.ide.DataManager.getInstance().getDataContext(getComponent());
    }
}
