// Stand-in for IntelliJ Platform's DetectedProjectRoot (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.projectWizard.importSources;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public abstract class DetectedProjectRoot {
    private final File myDirectory;

    protected DetectedProjectRoot(@NotNull File directory) {
        myDirectory = directory;
    }

    @NotNull
    public File getDirectory() {
        return myDirectory;
    }

    @NotNull
    public abstract String getRootTypeName();
}
