// Stand-in for IntelliJ Platform's ClickListener (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jetbrains.annotations.NotNull;

/** Reacts to clicks on a component. */
public abstract class ClickListener {
    public abstract boolean onClick(@NotNull MouseEvent event, int clickCount);

    public void installOn(@NotNull Component component) {
        component.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (onClick(e, e.getClickCount())) e.consume();
            }
        });
    }
}
