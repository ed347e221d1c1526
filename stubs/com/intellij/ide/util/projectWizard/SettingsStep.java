// Stand-in for IntelliJ Platform's SettingsStep (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.projectWizard;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public interface SettingsStep {
    void addSettingsComponent(@NotNull JComponent component);
}
