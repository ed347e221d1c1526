// Stand-in for IntelliJ Platform's ConsoleView (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public interface ConsoleView extends Disposable {
    void print(@NotNull String text, @NotNull ConsoleViewContentType contentType);

    void clear();

    void addMessageFilter(@NotNull Filter filter);

    int getContentSize();

    @NotNull
    JComponent getComponent();
}
