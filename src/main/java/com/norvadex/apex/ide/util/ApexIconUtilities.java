/*
 * Builds composite icons. Two icons are placed side by side in a two-slot row, or any number of
 * icons are stacked as layers.
 */
package com.norvadex.apex.ide.util;

import com.intellij.ui.LayeredIcon;
import com.intellij.ui.RowIcon;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class ApexIconUtilities {
    @NotNull
    public static RowIcon createIconRow(@NotNull Icon first, @NotNull Icon second) {
        // Slot 0 holds the first icon and slot 1 the second.
        final RowIcon rowIcon = new RowIcon(2);
        rowIcon.setIcon(first, 0);
        rowIcon.setIcon(second, 1);
        return rowIcon;
    }

    @NotNull
    public static LayeredIcon createLayeredIcon(@NotNull Icon... icons) {
        return new LayeredIcon(icons);
    }
}
