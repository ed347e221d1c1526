// Stand-in for IntelliJ Platform's RollbackEnvironment (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.rollback;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface RollbackEnvironment {
    String getRollbackOperationName();

    void rollbackChanges(List<Change> changes, List<VcsException> vcsExceptions, @NotNull RollbackProgressListener listener);

    void rollbackMissingFileDeletion(List<FilePath> files, List<VcsException> exceptions, RollbackProgressListener listener);
}
