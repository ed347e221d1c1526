// Stand-in for IntelliJ Platform's ListPopup (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.RelativePoint;
import com.intellij.openapi.actionSystem.DataContext;
import java.awt.Component;

import org.jetbrains.annotations.NotNull;

public interface ListPopup {
    void setAdText(String text, int alignment);

    void showUnderneathOf(@NotNull Component component);

    /** The host shows no popups. */
    default void show(@NotNull RelativePoint point) {
    }

    default void showInBestPositionFor(@NotNull DataContext dataContext) {
    }
}
