// Stand-in for IntelliJ Platform's ValidationInfo (not in the core jar): a dialog's validation message.
package com.intellij.openapi.ui;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ValidationInfo {
    public final String message;
    public final JComponent component;

    public ValidationInfo(@NotNull String message, @Nullable JComponent component) {
        this.message = message;
        this.component = component;
    }
}
