// Stand-in for IntelliJ Platform's AnActionButtonUpdater (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public interface AnActionButtonUpdater {
    boolean isEnabled(@NotNull AnActionEvent e);
}
