// Stand-in for IntelliJ Platform's AnAction (not in the core jar): the host calls actionPerformed for an action id.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public abstract class AnAction {
    public abstract void actionPerformed(@NotNull AnActionEvent e);

    public void update(@NotNull AnActionEvent e) {
    }
}
