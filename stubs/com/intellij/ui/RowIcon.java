// Stand-in for IntelliJ Platform's RowIcon (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icons painted side by side, left to right.
 */
public class RowIcon implements com.intellij.ui.icons.RowIcon {
    private final Icon[] myIcons;

    public RowIcon(int iconCount) {
        myIcons = new Icon[iconCount];
    }

    @Override
    public void setIcon(Icon icon, int layer) {
        myIcons[layer] = icon;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        for (Icon icon : myIcons) {
            if (icon == null) continue;
            icon.paintIcon(c, g, x, y);
            x += icon.getIconWidth();
        }
    }

    @Override
    public int getIconWidth() {
        int width = 0;
        for (Icon icon : myIcons) {
            if (icon != null) width += icon.getIconWidth();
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
