/*
 * Action that collects the changed files whose ApexVCS index record is flagged as conflicted and
 * opens the platform merge dialog for them. It then marks the returned files dirty and asks every
 * ApexVCS conflicts notification of the project to update. update hides the action unless at least
 * one change maps to a conflicted record. Conflicted files that were deleted are restored from the
 * index before they are handed to the merge.
 */
package com.norvadex.apex.ide.vcs.actions;

import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.AbstractVcsHelper;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.changes.VcsDirtyScopeManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.index.ApexVcsIndex;
import com.norvadex.apex.ide.vcs.index.IndexRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexVcsResolveConflicts extends AnAction {

  @Override
  public void actionPerformed(AnActionEvent e) {
    ApexVcsActionHandler handler = new ApexVcsActionHandler(e);
    Project project = handler.getProject();
    merge(project, getConflictedFiles(project, handler.getAllChanges()));
  }

  /**
   * Public and static so other code can start a merge with its own list of files.
   */
  public static void merge(@NotNull Project project, final List<VirtualFile> conflictedFiles) {
    List<VirtualFile> filesToRefreshStatus =
        AbstractVcsHelper.getInstance(project).showMergeDialog(conflictedFiles);
    // Marking the merged files dirty makes the change list manager rescan them, so their status is
    // recomputed after the merge.
    VcsDirtyScopeManager.getInstance(project).filesDirty(filesToRefreshStatus, null);

    // Update all notifications
    ApexVcs.ApexVcsConflictsNotification[] conflictsNotifications =
        NotificationsManager.getNotificationsManager()
            .getNotificationsOfType(ApexVcs.ApexVcsConflictsNotification.class, project);
    // Each open conflicts notification is asked to update once the merge dialog has closed.
    for (ApexVcs.ApexVcsConflictsNotification notification : conflictsNotifications) {
      notification.update();
    }
  }

  @NotNull
  public static List<VirtualFile> getConflictedFiles(
      Project project, Collection<Change> changes) {
    // The method expects ApexVCS to be active for the project; the assert checks this only when
    // assertions are enabled.
    ApexVcs apexVcs = ApexVcs.getInstance(project);
    assert apexVcs != null;
    ApexVcsIndex vcsIndex = apexVcs.getIndex();
    List<VirtualFile> files = new ArrayList<>(changes.size());
    for (Change change : changes) {
      IndexRecord record = null;
      VirtualFile file = change.getVirtualFile();
      FilePath deletedFilePath = null;
      // A change with no current file is a deletion, so its path comes from the before-revision; a
      // change with neither is skipped.
      if (file != null) {
        record = vcsIndex.getRecord(file.getPath());
      } else {
        ContentRevision beforeRevision = change.getBeforeRevision();
        if (beforeRevision != null) {
          deletedFilePath = beforeRevision.getFile();
          record = vcsIndex.getRecord(deletedFilePath.getPath());
        }
      }
      if (record != null && record.isHasConflicts()) {
        // A deleted conflicted file has no VirtualFile to merge, so it is restored from the index
        // first; if restoring throws, the error is logged and the file is left out.
        if (deletedFilePath != null) {
          try {
            file = vcsIndex.restoreDeletedFile(deletedFilePath);
          } catch (VcsException | IOException error) {
            apexVcs.logError(error);
          }
        }
        // Example: a modified conflicted file is added as is, while a deleted conflicted file is
        // added only if the restore returned a file.
        if (file != null) files.add(file);
      }
    }

    return files;
  }

  @Override
  public void update(AnActionEvent e) {
    Presentation presentation = e.getPresentation();
    ApexVcsActionHandler handler = new ApexVcsActionHandler(e);
    // Hidden by default and shown only once a conflicted record is found; the loop stops at the
    // first one.
    presentation.setVisible(false);
    ApexVcs apexVcs = ApexVcs.getInstance(handler.getProject());
    // Without ApexVCS for the project the action stays hidden.
    if (apexVcs == null) return;
    ApexVcsIndex vcsIndex = apexVcs.getIndex();
    Collection<Change> changes = handler.getAllChanges();
    for (Change change : changes) {
      ContentRevision afterRevision = change.getAfterRevision();
      IndexRecord record = null;
      // Unlike getConflictedFiles, which uses the change's virtual file, this looks up the
      // after-revision path and falls back to the before-revision path for deletions.
      if (afterRevision != null) {
        record = vcsIndex.getRecord(afterRevision.getFile().getPath());
      } else {
        ContentRevision beforeRevision = change.getBeforeRevision();
        if (beforeRevision != null) {
          record = vcsIndex.getRecord(beforeRevision.getFile().getPath());
        }
      }

      if (record != null && record.isHasConflicts()) {
        presentation.setVisible(true);
        break;
      }
    }
  }
}
