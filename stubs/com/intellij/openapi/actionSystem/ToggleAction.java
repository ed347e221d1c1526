// Stand-in for IntelliJ Platform's ToggleAction (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An action with an on/off state: performing it flips the state. */
public abstract class ToggleAction extends AnAction {
    public ToggleAction() {
    }

    public ToggleAction(@Nullable String text) {
        super(text);
    }

    public ToggleAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
        super(text, description, icon);
    }

    public abstract boolean isSelected(AnActionEvent e);

    public abstract void setSelected(AnActionEvent e, boolean state);

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        setSelected(e, !isSelected(e));
    }
}
