// Stand-in for IntelliJ Platform's TextConsoleBuilder (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.filters;

import com.intellij.execution.ui.ConsoleView;

import org.jetbrains.annotations.NotNull;

public abstract class TextConsoleBuilder {
    @NotNull
    public abstract ConsoleView getConsole();

    public abstract void setViewer(boolean isViewer);
}
