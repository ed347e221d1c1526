// Stand-in for IntelliJ Platform's VisibilityPanelBase (not in the core jar): only the members this plug-in calls.
package com.intellij.refactoring.ui;

import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public abstract class VisibilityPanelBase<V> extends JPanel {
    @Nullable
    public abstract V getVisibility();

    public abstract void setVisibility(@Nullable V visibility);
}
