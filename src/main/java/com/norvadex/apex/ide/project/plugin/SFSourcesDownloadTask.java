/*
 * Downloads sources for a given list of files and saves them into the module as a progress task.
 * The with* setters set modality, title and tree display and return this; runWithProgress reads
 * them, so they must be called before it. The background run puts a before label, feeds a per-file
 * download sub-task into a download-and-save sub-task and stores the updated files. On success,
 * the updated-status tree may be shown against that label. getUpdatedFiles returns null until a
 * run has stored a result.
 */
package com.norvadex.apex.ide.project.plugin;

import com.intellij.history.Label;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.update.FileGroup;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.project.SFDownloadAndSaveSourcesSubTask;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadFileSourcesSubTask;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadSourcesResult;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;
import com.sforce.ws.ConnectionException;

import java.util.ArrayList;
import java.util.List;

public class SFSourcesDownloadTask {
  private final Module myModule;
  private final boolean mySilentMode;
  /**
   * addAll copies the elements into this list, so later changes to the caller's list do not affect
   * the download.
   */
  private final List<FileRef> myFilesToRetrieve = new ArrayList<>();

  private FileGroup myUpdatedFiles;
  private Label myBeforeLabel;
  private boolean myModal;
  private boolean myShowUpdatedTree;
  private String myTitle = null;

  public SFSourcesDownloadTask(
      final Module module, final List<FileRef> filesToRetrieve, boolean silentMode) {
    myModule = module;
    myFilesToRetrieve.addAll(filesToRetrieve);
    mySilentMode = silentMode;

    // By default the task is modal and does not show the updated tree.
    withModal(true);
    withShowUpdatedTree(false);
  }

  public void runWithProgress() {
    new SFUITask(getTitle(), myModal) {
      @Override
      protected void run(final ProgressIndicator indicator) throws SFException {
        try {
          final Project project = myModule.getProject();
          // The label is kept so that showUpdatedTreeIfNeeded can show changes relative to the
          // state before download.
          myBeforeLabel = SFRetrieveHandler.putBeforeLabel(project);
          SFDownloadFileSourcesSubTask downloadSubTask =
              new SFDownloadFileSourcesSubTask(project, mySilentMode, myFilesToRetrieve);
          final SFDownloadSourcesResult result =
              new SFDownloadAndSaveSourcesSubTask(myModule, downloadSubTask, mySilentMode)
                  .run(indicator);
          myUpdatedFiles = result.getUpdatedFiles();
        } catch (ConnectionException e) {
          throw new SFConnectionException(e);
        }
      }

      @Override
      protected void onSuccess() {
        showUpdatedTreeIfNeeded();
      }
    }.runWithProgress();
  }

  public SFSourcesDownloadTask withModal(final boolean modal) {
    myModal = modal;
    return this;
  }

  public SFSourcesDownloadTask withShowUpdatedTree(final boolean showUpdatedTree) {
    myShowUpdatedTree = showUpdatedTree;
    return this;
  }

  public SFSourcesDownloadTask withTitle(final String title) {
    myTitle = title;
    return this;
  }

  public FileGroup getUpdatedFiles() {
    return myUpdatedFiles;
  }

  private void showUpdatedTreeIfNeeded() {
    // Shows updated status tree after retrieve when requested and there are no conflicts
    if (myShowUpdatedTree && myUpdatedFiles != null) {
      final Project project = myModule.getProject();
      ApexVcs apexVcs = ApexVcs.getInstance(project);
      if (apexVcs == null) {
        return;
      }
      final ApexVcsUpdateHandler updateHandler =
          new ApexVcsUpdateHandler(project, apexVcs, myUpdatedFiles);
      if (!updateHandler.hasConflicts()) {
        updateHandler.showUpdatedStatusTree(myBeforeLabel);
      }
    }
  }

  private String getTitle() {
    // A non-empty explicit title wins; withTitle("") or null falls back to the
    // "ApexVcs.check.conflicts" key in silent mode and to "download.files" otherwise.
    if (!StringUtil.isEmpty(myTitle)) {
      return myTitle;
    }

    return ApexBundle.getText(mySilentMode ? "ApexVcs.check.conflicts" : "download.files");
  }
}
