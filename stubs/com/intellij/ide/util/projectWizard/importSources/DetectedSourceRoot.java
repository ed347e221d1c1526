// Stand-in for IntelliJ Platform's DetectedSourceRoot (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.projectWizard.importSources;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DetectedSourceRoot extends DetectedProjectRoot {
    private final String myPackagePrefix;

    public DetectedSourceRoot(File directory, @Nullable String packagePrefix) {
        super(directory);
        myPackagePrefix = packagePrefix;
    }

    @NotNull
    public String getPackagePrefix() {
        return myPackagePrefix == null ? "" : myPackagePrefix;
    }
}
