// Stand-in for IntelliJ Platform's ChangelistBuilder (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsKey;

public interface ChangelistBuilder {
    void processChange(Change change, VcsKey vcsKey);

    void removeRegisteredChangeFor(FilePath path);
}
