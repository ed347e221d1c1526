// Stand-in for IntelliJ Platform's ContentRevision (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.history.VcsRevisionNumber;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ContentRevision {
    @Nullable
    String getContent() throws VcsException;

    @NotNull
    FilePath getFile();

    @NotNull
    VcsRevisionNumber getRevisionNumber();
}
