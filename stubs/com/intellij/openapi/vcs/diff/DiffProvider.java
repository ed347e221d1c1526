// Stand-in for IntelliJ Platform's DiffProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.diff;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.history.VcsRevisionNumber;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

public interface DiffProvider {
    @Nullable
    VcsRevisionNumber getCurrentRevision(VirtualFile file);

    @Nullable
    ItemLatestState getLastRevision(VirtualFile virtualFile);

    @Nullable
    ItemLatestState getLastRevision(FilePath filePath);

    @Nullable
    ContentRevision createFileContent(VcsRevisionNumber revisionNumber, VirtualFile selectedFile);

    @Nullable
    VcsRevisionNumber getLatestCommittedRevision(VirtualFile vcsRoot);
}
