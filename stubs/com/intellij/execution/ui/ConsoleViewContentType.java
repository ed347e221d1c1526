// Stand-in for IntelliJ Platform's ConsoleViewContentType (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.ui;

import com.intellij.openapi.editor.markup.TextAttributes;

import org.jetbrains.annotations.NotNull;

public enum ConsoleViewContentType {
    NORMAL_OUTPUT, ERROR_OUTPUT;

    @NotNull
    public TextAttributes getAttributes() {
        return new TextAttributes();
    }
}
