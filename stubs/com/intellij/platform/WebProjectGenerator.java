// Stand-in for IntelliJ Platform's WebProjectGenerator (not in the core jar): only the members this plug-in calls.
package com.intellij.platform;

import com.intellij.ide.util.projectWizard.SettingsStep;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Generates a new project's content from the settings its peer collects. */
public abstract class WebProjectGenerator<T> {
    @NotNull
    public abstract String getName();

    public abstract String getDescription();

    public abstract void generateProject(@NotNull Project project, @NotNull VirtualFile baseDir, @NotNull T settings, @NotNull Module module);

    @NotNull
    public abstract GeneratorPeer<T> createPeer();

    public interface GeneratorPeer<T> {
        @NotNull
        JComponent getComponent();

        void buildUI(@NotNull SettingsStep settingsStep);

        @NotNull
        T getSettings();

        @Nullable
        ValidationInfo validate();

        boolean isBackgroundJobRunning();

        void addSettingsStateListener(@NotNull SettingsStateListener listener);
    }

    public interface SettingsStateListener {
        void stateChanged(boolean validSettings);
    }
}
