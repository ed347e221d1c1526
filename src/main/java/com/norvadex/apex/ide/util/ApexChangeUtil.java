/*
 * Returns the file path of a VCS change. It reads the after revision by default, or the before
 * revision on request, and falls back to the other side when the preferred one is null.
 */
package com.norvadex.apex.ide.util;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ContentRevision;

public class ApexChangeUtil {
    public static FilePath getChangeFilePath(Change change) {
        return getChangeFilePath(change, false);
    }

    public static FilePath getChangeFilePath(Change change, boolean preferBeforeVersion) {
        ContentRevision rev = preferBeforeVersion ? change.getBeforeRevision() : change.getAfterRevision();
        if (rev == null) {
            rev = preferBeforeVersion ? change.getAfterRevision() : change.getBeforeRevision();
            // The assert expects at least one revision to exist; a deleted file, for example, has
            // no after revision and falls back to its before revision.
            assert rev != null;
        }
        return rev.getFile();
    }
}
