// Stand-in for IntelliJ Platform's CheckinEnvironment (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.checkin;

import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeList;
import com.intellij.openapi.vcs.ui.RefreshableOnComponent;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.NullableFunction;
import com.intellij.util.PairConsumer;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CheckinEnvironment {
    @Nullable
    List<VcsException> commit(List<Change> changes, String preparedComment);

    @Nullable
    List<VcsException> commit(List<Change> changes, String preparedComment, @NotNull NullableFunction<Object, Object> parametersHolder, Set<String> feedback);

    @Nullable
    List<VcsException> scheduleMissingFileForDeletion(List<FilePath> files);

    @Nullable
    List<VcsException> scheduleUnversionedFilesForAddition(List<VirtualFile> files);

    boolean keepChangeListAfterCommit(ChangeList changeList);

    boolean isRefreshAfterCommitNeeded();

    String getCheckinOperationName();

    @Nullable
    RefreshableOnComponent createAdditionalOptionsPanel(CheckinProjectPanel panel, PairConsumer<Object, Object> additionalDataConsumer);

    @Nullable
    String getDefaultMessageFor(FilePath[] filesToCheckin);

    @Nullable
    String getHelpId();
}
