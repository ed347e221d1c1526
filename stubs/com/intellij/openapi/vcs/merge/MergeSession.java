// Stand-in for IntelliJ Platform's MergeSession (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.merge;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.ColumnInfo;
import org.jetbrains.annotations.NotNull;

public interface MergeSession {
    ColumnInfo[] getMergeInfoColumns();

    boolean canMerge(@NotNull VirtualFile file);

    void conflictResolvedForFile(@NotNull VirtualFile file, @NotNull Resolution resolution);

    enum Resolution {
        Merged, AcceptedYours, AcceptedTheirs
    }
}
