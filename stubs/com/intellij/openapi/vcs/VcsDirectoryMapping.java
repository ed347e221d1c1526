// Stand-in for IntelliJ Platform's VcsDirectoryMapping (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VcsDirectoryMapping {
    private final String myDirectory;
    private final String myVcs;

    public VcsDirectoryMapping(@NotNull String directory, @Nullable String vcs) {
        myDirectory = directory;
        myVcs = vcs;
    }

    @NotNull
    public String getDirectory() {
        return myDirectory;
    }

    public String getVcs() {
        return myVcs;
    }
}
