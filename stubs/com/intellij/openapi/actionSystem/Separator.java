// Stand-in for IntelliJ Platform's Separator (not in the core jar): the separator of an action group.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public final class Separator extends AnAction {
    private static final Separator INSTANCE = new Separator();

    @NotNull
    public static Separator getInstance() {
        return INSTANCE;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
    }
}
