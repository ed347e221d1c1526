// Stand-in for IntelliJ Platform's RefreshableOnComponent (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.ui;

import javax.swing.JComponent;

public interface RefreshableOnComponent {
    JComponent getComponent();

    void refresh();

    void saveState();

    void restoreState();
}
