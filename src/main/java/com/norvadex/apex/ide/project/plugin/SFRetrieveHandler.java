/*
 * Retrieves server sources into a module and reconciles them with local files. Each retrieve path
 * runs its work through an ApexVcsRetrieveRunner under the action name: it puts a local-history
 * label, runs a download task, then passes the updated files to checkAndProcessConflicts. That
 * method handles files deleted on the server, resolves conflicts by dialog or by silent overwrite,
 * and shows the updated status tree against the label. The no-argument retrieve first shows the
 * component-set dialog and finally updates the package descriptors. myApexVcs is set in
 * checkAndProcessConflicts and then read by processDeleteProposition, so that call order is
 * required.
 */
package com.norvadex.apex.ide.project.plugin;

import com.intellij.history.Label;
import com.intellij.history.LocalHistory;
import com.intellij.ide.actions.ShowSettingsUtilImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ex.SingleConfigurableEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.update.FileGroup;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.deploy.RootPackageDescriptor;
import com.norvadex.apex.ide.project.SFComponentSetConfigurable;
import com.norvadex.apex.ide.project.SFModuleComponentSetManager;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.apex.ide.vcs.ApexMergeProvider;
import com.norvadex.apex.ide.vcs.ApexRepositoryManager;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.DeleteWrapper;
import com.norvadex.apex.ide.vcs.WriteActionWrapper;
import com.norvadex.apex.ide.vcs.actions.ApexVcsResolveConflicts;
import com.norvadex.apex.ide.vcs.actions.ApexVcsRunner;
import com.norvadex.apex.ide.vcs.config.ApexVcsOptions;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.norvadex.salesforce.client.impl.SFNotAvailableMetaTypesManager;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.util.SFException;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFRetrieveHandler {

  public static final String MERGE_OPTION = "Merge";
  public static final String ONCE_OPTION = "Overwrite Once";
  public static final String ALWAYS_OPTION = "Overwrite Always";
  public static final String CANCEL_OPTION = "Cancel";
  /**
   * The array order defines the dialog's buttons: the index Messages.showDialog returns is looked
   * up here, so index 0 is Merge and index 2 is Overwrite Always.
   */
  private static final String[] RETRIEVE_OPTIONS =
      new String[] {
        MERGE_OPTION,
        ONCE_OPTION,
        ALWAYS_OPTION,
        CANCEL_OPTION
      };

  private final Module myModule;
  private final Project myProject;
  private @Nullable ApexVcs myApexVcs;
  /**
   * Defaults to the localized retrieve name; withActionName replaces it, and runRetrieve passes it
   * to the runner.
   */
  private String myActionName = ApexBundle.getText("retrieve.operation.name");

  public SFRetrieveHandler(final ModifiableRootModel modifiableRootModel) {
    this(modifiableRootModel.getModule());
  }

  public SFRetrieveHandler(final Module module) {
    myModule = module;
    myProject = module.getProject();
  }

  public SFRetrieveHandler withActionName(final String actionName) {
    myActionName = actionName;
    return this;
  }

  public FileGroup retrieve(final List<VirtualFile> files) {
    return doRetrieve(files, false);
  }

  public FileGroup retrieveSilently(final List<VirtualFile> files) {
    return doRetrieve(files, true);
  }

  /**
   * silently is passed both to the download task and to conflict processing; in silent mode
   * conflicts are overwritten and server-side deletions are applied without asking.
   */
  private FileGroup doRetrieve(final List<VirtualFile> files, final boolean silently) {
    return new ApexVcsRetrieveRunner() {
      @Override
      protected FileGroup doPerformRetrieve() {
        // This label, not the one the download task puts itself, is the baseline passed on to
        // showUpdatedStatusTree.
        final Label before = putBeforeLabel(myProject);
        final SFSourcesDownloadTask sourcesDownload =
            new SFSourcesDownloadTask(
                myModule, ContainerUtil.map(files, FileRef::new), silently);
        sourcesDownload.runWithProgress();
        final FileGroup updatedFiles = sourcesDownload.getUpdatedFiles();
        checkAndProcessConflicts(before, updatedFiles, silently);
        return updatedFiles;
      }
    }.runRetrieve();
  }

  /**
   * Returns true only when the module has a component set manager and the user confirms the
   * editor. A missing manager or a cancel returns false, and retrieve() then returns null without
   * downloading.
   */
  private boolean showDialog() {
    SFModuleComponentSetManager csManager = SFModuleComponentSetManager.getInstance(myModule);
    if (csManager == null) {
      return false;
    }
    SFComponentSetModel componentSetModel = csManager.getModel();
    // The credentials service is passed as a supplier, so it is looked up only when the
    // configurable asks for it.
    final SFComponentSetConfigurable configurable =
        new SFComponentSetConfigurable(
            componentSetModel,
            () -> SFCredentialsService.getInstance(myProject),
            SFNotAvailableMetaTypesManager.getInstance(myProject).getUnavailableTypes());
    SingleConfigurableEditor editor =
        new SingleConfigurableEditor(
            myProject, configurable, ShowSettingsUtilImpl.createDimensionKey(configurable), false) {
          {
            setOKButtonText(ApexBundle.getText("retrieve.operation.name"));
          }
        };
    return editor.showAndGet();
  }

  /**
   * Download components from server. Shows the component set dialog for the module first.
   * Shows pop-up window with options in case of conflicts.
   *
   * @return updated files.
   */
  public @Nullable FileGroup retrieve() {
    if (!showDialog()) {
      return null;
    }
    return new ApexVcsRetrieveRunner() {
      @Override
      protected FileGroup doPerformRetrieve() {
        final Label before = putBeforeLabel(myProject);
        SFModuleDownloadTask downloadTask = new SFModuleDownloadTask(myModule);
        downloadTask.runWithProgress();
        FileGroup updatedFiles = downloadTask.getUpdatedFiles();
        checkAndProcessConflicts(before, updatedFiles, false);
        // Descriptors are updated only after conflicts have been processed, so they reflect the
        // component set as it stands after retrieve.
        updateModulePackageDescriptors();
        return updatedFiles;
      }
    }.runRetrieve();
  }

  /**
   * Updates the descriptor in every source root from the model's type-to-names map. A missing
   * manager skips the update silently, and an SFException becomes an error notification instead of
   * propagating.
   */
  private void updateModulePackageDescriptors() {
    try {
      final ModuleRootManager rootManager = ModuleRootManager.getInstance(myModule);
      SFModuleComponentSetManager csManager = SFModuleComponentSetManager.getInstance(myModule);
      if (csManager == null) {
        return;
      }
      SFMetaType2NamesMap type2NamesMap = csManager.getModel().getType2Names();
      for (VirtualFile sourceRoot : rootManager.getSourceRoots()) {
        new RootPackageDescriptor(myProject, sourceRoot).updateDescriptorOnRetrieve(type2NamesMap);
      }
    } catch (SFException e) {
      new SFUINotifier()
          .withTittle(ApexBundle.getText("retrieve.failed.to.update.package.xml"))
          .showError(e);
    }
  }

  public static Label putBeforeLabel(@NotNull Project project) {
    return LocalHistory.getInstance().putSystemLabel(project, "Before update");
  }

  /**
   * Returns early without touching anything when there is no ApexVcs or no updated files.
   * Otherwise server-side deletions are handled first, whether or not there are conflicts.
   */
  private void checkAndProcessConflicts(Label before, FileGroup updatedFiles, boolean silently) {
    myApexVcs = ApexVcs.getInstance(myProject);
    if (myApexVcs == null || updatedFiles == null) {
      return;
    }

    final ApexVcsUpdateHandler updateHandler =
        new ApexVcsUpdateHandler(myProject, myApexVcs, updatedFiles);
    processDeleteProposition(updateHandler.getDeletedOnServerFiles(), silently);

    if (!updateHandler.hasConflicts()) {
      updateHandler.showUpdatedStatusTree(before);
      return;
    }

    String selection;
    // The dialog appears only for a non-silent retrieve with the conflict check enabled; otherwise
    // the choice is Overwrite Once, so a silent retrieve replaces conflicted files with server
    // content.
    if (!silently && ApexVcsOptions.getInstance().isCheckConflictsOnRetrieve()) {
      int option =
          Messages.showDialog(
              myProject,
              "Server state differs from the locally remembered (see ApexVCS console for details).\n"
                  + "You have the following options:\n- merge changes\n"
                  + "- overwrite local changes with server ones\n- cancel (local version will be kept).",
              "Conflicts Found",
              RETRIEVE_OPTIONS,
              ArrayUtil.indexOf(RETRIEVE_OPTIONS, MERGE_OPTION),
              Messages.getWarningIcon());
      // -1 (dialog closed) counts as Cancel; for example, button index 1 becomes "Overwrite Once".
      selection = (option == -1) ? CANCEL_OPTION : RETRIEVE_OPTIONS[option];
    } else {
      selection = ONCE_OPTION;
    }

    // Both overwrite choices replace local content; Merge and Cancel keep the local files.
    boolean overwrite =
        StringUtil.equals(selection, ALWAYS_OPTION) || StringUtil.equals(selection, ONCE_OPTION);
    final List<VirtualFile> conflictedFiles = updateHandler.getConflictedFiles();
    if (overwrite) {
      // The try surrounds the whole loop, so an IOException on one file stops the remaining files
      // and is logged.
      try {
        final ApexMergeProvider mergeProvider = myApexVcs.getMergeProvider();
        for (VirtualFile file : conflictedFiles) {
          mergeProvider.overwriteFileWithServerContent(file);
        }
      } catch (IOException e) {
        myApexVcs.logError(e);
      }
    }
    updateHandler.showUpdatedStatusTree(before);

    // The message key ends in "server" after an overwrite and in "manual" otherwise, and the flag
    // is true only when nothing was overwritten.
    updateHandler.logConflicts(
        ApexBundle.getText(
            "ApexVcs.retrieve.conflicts.solution."
                + (overwrite ? "server" : "manual")),
        !overwrite);

    // Merge opens conflict resolution on the conflicted files. Overwrite Always turns off the
    // conflict check, so later retrieves skip the dialog and overwrite once.
    if (StringUtil.equals(selection, MERGE_OPTION)) {
      ApexVcsResolveConflicts.merge(myProject, conflictedFiles);
    } else if (StringUtil.equals(selection, ALWAYS_OPTION)) {
      ApexVcsOptions.getInstance().setCheckConflictsOnRetrieve(false);
    }
  }

  private void processDeleteProposition(
      List<VirtualFile> deletedFromServer, boolean silently) {
    // With an empty list nothing is asked or deleted.
    if (deletedFromServer.isEmpty()) {
      return;
    }

    // The message lists one file name per line and then asks the question; two or more files
    // select the "question.multiple" key.
    String message =
        StringUtil.join(
                ContainerUtil.map(deletedFromServer, VirtualFile::getName), "\n")
            + "\n"
            + ApexBundle.getText(
                "ApexVcs.delete.locally."
                    + ((deletedFromServer.size() > 1) ? "question.multiple" : "question"));

    final ApexVcsOptions vcsOptions = ApexVcsOptions.getInstance();
    // Starts as true, so a silent retrieve or the remove-silently option deletes without asking.
    final Ref<Boolean> delete = new Ref<>(true);
    if (!silently && !vcsOptions.isRemoveSilentlyWhenDeletedOnServer()) {
      // invokeAndWait blocks until the user answers, so delete holds the answer before it is
      // checked below.
      ApplicationManager.getApplication()
          .invokeAndWait(
              () ->
                  delete.set(
                      Messages.showYesNoDialog(
                              message,
                              ApexBundle.getText("ApexVcs.delete.locally.question.title"),
                              "Delete",
                              "Keep",
                              UIUtil.getQuestionIcon(),
                              vcsOptions.getWarnOnFilesDeletionOption())
                          == Messages.YES),
              ModalityState.any());
    }
    if (delete.get()) {
      // myApexVcs was set by checkAndProcessConflicts, the only caller, before it called this
      // method.
      assert myApexVcs != null;
      final ApexRepositoryManager repositoryManager = myApexVcs.getRepositoryManager();
      try {
        // The flag is set only for the deletion and is cleared in finally, even when deletion
        // throws.
        repositoryManager.setDeleteProcessFromRetrieve(true);
        doDelete(deletedFromServer, myApexVcs, myProject);
      } finally {
        repositoryManager.setDeleteProcessFromRetrieve(false);
      }
    }
  }

  /**
   * Each file is deleted with its meta file inside a write action, and then its empty bundle
   * folder is removed. An IOException is logged for that file and the loop continues with the next
   * one.
   */
  private static void doDelete(
      List<VirtualFile> deletedFromServer, @NotNull final ApexVcs vcs, @NotNull Project project) {
    for (VirtualFile file : deletedFromServer) {
      try {
        new WriteActionWrapper() {
          @Override
          public void run() throws IOException {
            DeleteWrapper.deleteWithMeta(file, project);
          }
        }.execute();
        DeleteWrapper.deleteEmptyBundleFolderFor(file, project);
      } catch (IOException e) {
        vcs.logError(e);
      }
    }
  }

  /**
   * runRetrieve returns whatever doPerformRetrieve stored through doPerform; if doPerform was
   * never invoked, it returns null.
   */
  private abstract class ApexVcsRetrieveRunner extends ApexVcsRunner {
    private FileGroup myUpdatedFiles;

    public ApexVcsRetrieveRunner() {
      super(myProject);
    }

    public FileGroup runRetrieve() {
      run(myActionName);
      return myUpdatedFiles;
    }

    @Override
    protected void doPerform() {
      myUpdatedFiles = doPerformRetrieve();
    }

    protected abstract FileGroup doPerformRetrieve();
  }
}
