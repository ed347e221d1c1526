// Stand-in for IntelliJ Platform's AnActionButton (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/** A button of a ToolbarDecorator's toolbar. */
public abstract class AnActionButton extends AnAction {
    public AnActionButton(String text, Icon icon) {
        super(text, null, icon);
    }

    public AnActionButton(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    @Override
    public final void update(@NotNull AnActionEvent e) {
        updateButton(e);
    }

    public void updateButton(@NotNull AnActionEvent e) {
    }
}
