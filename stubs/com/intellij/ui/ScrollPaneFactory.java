// Stand-in for IntelliJ Platform's ScrollPaneFactory (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;

public class ScrollPaneFactory {
    @NotNull
    public static JScrollPane createScrollPane(Component view) {
        return new JScrollPane(view);
    }

    @NotNull
    public static JScrollPane createScrollPane(Component view, boolean withoutBorder) {
        JScrollPane pane = new JScrollPane(view);
        if (withoutBorder) pane.setBorder(null);
        return pane;
    }
}
