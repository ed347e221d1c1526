// Stand-in for IntelliJ Platform's ActionGroup (not in the core jar): only the members this plug-in calls or implements.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ActionGroup extends AnAction {
    protected ActionGroup() {
    }

    @NotNull
    public abstract AnAction[] getChildren(@Nullable AnActionEvent e);

    public boolean hideIfNoVisibleChildren() {
        return false;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
    }
}
