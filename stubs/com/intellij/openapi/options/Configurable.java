// Stand-in for IntelliJ Platform's Configurable (not in the core jar): only the members this plug-in calls or implements.
package com.intellij.openapi.options;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public interface Configurable {
    String getDisplayName();

    @Nullable
    default String getHelpTopic() {
        return null;
    }

    @Nullable
    JComponent createComponent();

    boolean isModified();

    void apply() throws ConfigurationException;

    default void reset() {
    }

    default void disposeUIResources() {
    }
}
