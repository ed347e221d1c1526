// Stand-in for IntelliJ Platform's CustomComponentAction (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public interface CustomComponentAction {
    @NotNull
    JComponent createCustomComponent(@NotNull Presentation presentation);
}
