/*
 * Static helpers for finding the .apex directory that marks a root, and for picking the revision
 * and folder that a change refers to.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ContentRevision;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexVcsUtil {
    private ApexVcsUtil() {}

    public static boolean isRoot(@NotNull File folder) {
        return (findApexVcsDir(folder) != null);
    }

    @Nullable
    public static File findApexVcsDir(@NotNull File rootDir) {
        File dotApex = new File(rootDir, ".apex");
        // A plain file named .apex does not count; only a directory with that name marks a root.
        return (dotApex.exists() && dotApex.isDirectory()) ? dotApex : null;
    }

    @Nullable
    public static FilePath getRevisionFolderPath(@Nullable ContentRevision revision) throws VcsException {
        if (revision == null) return null;
        FilePath revisionFolder = revision.getFile().getParentPath();
        // The parent is returned only when it is a directory. A revision with no parent path, or
        // whose parent is not a directory, gives null.
        if (revisionFolder != null && revisionFolder.isDirectory()) return revisionFolder;
        return null;
    }

    @Nullable
    public static ContentRevision getActualContentRevision(@NotNull Change change) {
        ContentRevision afterRevision = change.getAfterRevision();
        // Prefers the after-revision and falls back to the before-revision when there is none, as
        // for a deleted file.
        return (afterRevision == null) ? change.getBeforeRevision() : afterRevision;
    }
}
