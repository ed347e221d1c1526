// Stand-in for IntelliJ Platform's VcsDirtyScope (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collection;
import java.util.Set;

public interface VcsDirtyScope {
    Collection<VirtualFile> getAffectedContentRoots();

    Set<FilePath> getDirtyFiles();

    Set<FilePath> getDirtyFilesNoExpand();

    Set<FilePath> getRecursivelyDirtyDirectories();

    boolean wasEveryThingDirty();
}
