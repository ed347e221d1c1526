// Stand-in for IntelliJ Platform's StaticFilePath (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes.ui;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

/** A path of the changes tree with the file it was made from, if any. */
public class StaticFilePath {
    private final String myPath;
    private final VirtualFile myVf;

    public StaticFilePath(String path, @Nullable VirtualFile vf) {
        myPath = path;
        myVf = vf;
    }

    public String getPath() {
        return myPath;
    }

    @Nullable
    public VirtualFile getVf() {
        return myVf;
    }
}
