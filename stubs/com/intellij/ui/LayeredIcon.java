// Stand-in for IntelliJ Platform's LayeredIcon (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Icons painted over each other at the same spot.
 */
public class LayeredIcon implements Icon {
    private final Icon[] myIcons;

    public LayeredIcon(@NotNull Icon... icons) {
        myIcons = icons;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        for (Icon icon : myIcons) {
            if (icon != null) icon.paintIcon(c, g, x, y);
        }
    }

    @Override
    public int getIconWidth() {
        int width = 0;
        for (Icon icon : myIcons) {
            if (icon != null) width = Math.max(width, icon.getIconWidth());
        }
        return width;
    }

    @Override
    public int getIconHeight() {
        int height = 0;
        for (Icon icon : myIcons) {
            if (icon != null) height = Math.max(height, icon.getIconHeight());
        }
        return height;
    }
}
