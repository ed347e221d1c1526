/*
 * Deploys a set of local files to a Salesforce org from the IDE, with an optional conflict check
 * that runs first. deploy() runs inside an ApexVcsRunner in a fixed order: it builds the commit
 * context if none exists, then checks for conflicts, then checks whether the files are up to date,
 * and only then starts a DeployChangesTask. The conflict check downloads the server sources and
 * saves them locally. ApexVcsUpdateHandler compares them, and the user picks Merge, Overwrite or
 * Cancel. Several methods share the nullable commit context and the list of last conflicted files.
 * Subclasses react to the outcome through the onDeploy* hooks, and checkFailCauses and
 * checkAutomaticServerChanges start retrieves after a deploy.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.InvokeAfterUpdateMode;
import com.intellij.openapi.vcs.update.FileGroup;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.project.SFSaveSourcesSubTask;
import com.norvadex.apex.ide.project.plugin.ApexVcsUpdateHandler;
import com.norvadex.apex.ide.project.plugin.SFSourcesDownloadTask;
import com.norvadex.apex.ide.timestamp.ApexTimestampRetrieveHandler;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.actions.ApexVcsResolveConflicts;
import com.norvadex.apex.ide.vcs.actions.ApexVcsRunner;
import com.norvadex.apex.ide.vcs.checkin.ApexChangesListClearHandler;
import com.norvadex.apex.ide.vcs.checkin.ApexCommitContext;
import com.norvadex.apex.ide.vcs.checkin.DeletionDescriptor;
import com.norvadex.apex.ide.vcs.config.ApexVcsOptions;
import com.norvadex.apex.ide.vcs.index.IndexRecord;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.norvadex.salesforce.client.impl.deploy.ApexDeployResult;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadComponentSetSourcesSubTask;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadFileSourcesSubTask;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadSourcesResult;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadSourcesSubTask;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;
import com.sforce.ws.ConnectionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeployHandler {

    /**
     * Link descriptions in the suppress notification;
     * showConflictsCheckMayBeSuppressedNotification compares event descriptions against these two
     * values.
     */
    public static final String SUPPRESS_CONFLICTS_CHECK = "suppress";
    public static final String DISABLE_WARNING = "disable";
    /**
     * Group id under which the suppress notification is shown, and the same id passed to
     * disableNotificationsGroup when the user asks to hide it.
     */
    private static final String CONFLICTS_CHECK_MAY_BE_SUPPRESSED_GROUP = "JetForcer Conflicts Check Suppress";
    /**
     * Link descriptions in the outdated custom objects notification; both links start a retrieve,
     * and only the permanent one also changes the options.
     */
    private static final String PERMANENTLY_RETRIEVE = "permanently_retrieve";
    private static final String SINGLE_RETRIEVE = "single_retrieve";
    private static final String MERGE_OPTION = "Merge";
    private static final String OVERWRITE_OPTION = "Overwrite";
    private static final String CANCEL_OPTION = "Cancel";
    /**
     * The dialog returns an index into this array, so the dialog result and this array must keep
     * the same order; the default button is found with indexOf, so it stays Merge after a reorder.
     */
    private static final String[] DEPLOY_OPTIONS = {MERGE_OPTION, OVERWRITE_OPTION, CANCEL_OPTION};

    @NotNull
    private final Module myModule;
    @NotNull
    private final List<VirtualFile> myFilesToDeploy;
    /**
     * Cleared at the start of every three-argument conflict check, and filled only after the
     * conflicts dialog has been shown; conflictedFilesResolved reads it.
     */
    @NotNull
    private final List<VirtualFile> myLastConflictedFiles;
    private final Project myProject;
    private final ApexVcs myApexVcs;
    /**
     * Set by the first constructor; the second constructor leaves it null until createContext
     * succeeds. Every method that uses it returns early or falls back when it is null.
     */
    @Nullable
    private ApexCommitContext myApexVcsContext;

    /**
     * Builds the context from VCS changes, then copies the files to deploy and takes the module
     * from that context; a VcsException from the context aborts construction.
     */
    public DeployHandler(@NotNull Project project, @NotNull ApexVcs apexVcs, Collection<Change> changes) throws VcsException {
        myProject = project;
        myApexVcs = apexVcs;
        myApexVcsContext = new ApexCommitContext(project, apexVcs, changes);
        myFilesToDeploy = new ArrayList<>(myApexVcsContext.getFilesToDeploy());
        myModule = myApexVcsContext.getModule();
        myLastConflictedFiles = new ArrayList<>();
    }

    /**
     * Stores the caller's list as given, without a copy, and creates no context; deploy() calls
     * createContext before it uses one.
     */
    public DeployHandler(@NotNull Module module, @NotNull List<VirtualFile> filesToDeploy) {
        myModule = module;
        myFilesToDeploy = filesToDeploy;
        myLastConflictedFiles = new ArrayList<>();
        myProject = module.getProject();
        myApexVcs = ApexVcs.getInstance(myProject);
    }

    /**
     * Returns false only when building the context throws. It returns true when a context already
     * exists, and also when there is no ApexVcs, in which case the context stays null.
     */
    public boolean createContext() {
        if (myApexVcsContext == null && myApexVcs != null) {
            try {
                myApexVcsContext = new ApexCommitContext(myModule, myApexVcs, myFilesToDeploy);
            } catch (VcsException e) {
                myApexVcs.logError(e);
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing unless the post-deploy retrieve option is on and a context exists. Otherwise it
     * collects the files of succeeded changes of type NEW and retrieves them in the background.
     */
    public void checkAutomaticServerChanges() {
        final ApexVcsOptions vcsOptions = ApexVcsOptions.getInstance();
        if (!vcsOptions.isAdditionalPostDeployRetrieve() || myApexVcsContext == null) {
            return;
        }

        final List<FileRef> succeededChangesOfCreation = myApexVcsContext.getSucceededChanges().stream()
                .filter(nextChange -> Change.Type.NEW == nextChange.getType())
                .map(Change::getVirtualFile)
                .map(FileRef::new)
                .collect(Collectors.toList());
        runBackgroundPostDeployRetrieve(succeededChangesOfCreation);
    }

    /**
     * With an empty list no download task is created at all.
     */
    private void runBackgroundPostDeployRetrieve(@NotNull List<FileRef> filesToRetrieve) {
        if (filesToRetrieve.isEmpty()) {
            return;
        }
        new SFSourcesDownloadTask(myModule, filesToRetrieve, false)
                .withModal(false)
                .withShowUpdatedTree(true)
                .withTitle(ApexBundle.getText("ApexVcs.sync.auto.server.changes"))
                .runWithProgress();
    }

    private void checkOutdatedCustomObjects() {
        // Waits for the change list manager to finish updating before reading the context, so the
        // outdated objects check sees the state left after the deploy.
        ChangeListManager.getInstance(myProject).invokeAfterUpdate(() -> {
            if (myApexVcsContext == null || !myApexVcsContext.hasOutdatedObjectsCandidates()) {
                return;
            }
            new SFUINotifier()
                    .withMessageType(MessageType.INFO)
                    .withNotificationListener((notification, event) -> {

                        final String description = event.getDescription();
                        if (PERMANENTLY_RETRIEVE.equals(description)) {
                            // The permanent choice turns the conflict check on deploy on for all
                            // later deploys, then does the same single retrieve.
                            ApexVcsOptions.getInstance().setCheckConflictsOnDeploy(true);
                            singleCustomObjectsRetrieve();
                        } else if (SINGLE_RETRIEVE.equals(description)){
                            singleCustomObjectsRetrieve();
                        }

                        // Any link click expires the notification, including a description that
                        // matches neither constant.
                        notification.expire();
                    })
                    .showMessage(ApexBundle.getText("retrieve.not.updated.custom.objects.notification"));
        }, InvokeAfterUpdateMode.BACKGROUND_NOT_CANCELLABLE, "", ModalityState.any());
    }

    /**
     * Asks for every custom object, as a complete type, and passes check=true so the retrieve runs
     * even when the conflict check option is off; mergeLater is true because this runs outside the
     * deploy runner.
     */
    private void singleCustomObjectsRetrieve() {
        final SFComponentSetModel componentSetModel = SFComponentSetModel.createEmpty();
        final SFMetaType2NamesMap type2Names = componentSetModel.getType2Names();
        type2Names.addCompleteType(SFMetaComponentType.CUSTOM_OBJECT);
        checkConflictsInterruptDeploy(true, new SFDownloadComponentSetSourcesSubTask(myProject, componentSetModel), true);
    }

    /**
     * Both checks are queued behind a change list update and run independently of each other.
     */
    public void checkFailCauses() {
        checkRemotelyCreatedForLocallyRemovedLightningParts();
        checkOutdatedCustomObjects();
    }

    private void checkRemotelyCreatedForLocallyRemovedLightningParts() {
        ChangeListManager.getInstance(myProject).invokeAfterUpdate(() -> {
            if (doCheckRemotelyCreatedForLocallyRemovedLightningParts()) {
                new SFUINotifier()
                        .withMessageType(MessageType.ERROR)
                        .showMessage(ApexBundle.getText("main.lightning.markup.cannot.empty.notification"));
            }
        }, InvokeAfterUpdateMode.BACKGROUND_NOT_CANCELLABLE, "", ModalityState.any());
    }

    /**
     * Returns true only when the context reports an incomplete lightning bundle deletion. In that
     * case it retrieves all lightning bundles through the conflict check, gated by the configured
     * option, and returns true whatever that check decides.
     */
    private boolean doCheckRemotelyCreatedForLocallyRemovedLightningParts() {
        if (myApexVcsContext == null || !myApexVcsContext.isIncompleteLightningBundleDeletion()) {
            return false;
        }
        final SFComponentSetModel componentSetModel = SFComponentSetModel.createEmpty();
        final SFMetaType2NamesMap type2Names = componentSetModel.getType2Names();
        type2Names.addCompleteType(SFMetaComponentType.LIGHTNING_BUNDLE);
        checkConflictsInterruptDeploy(true, new SFDownloadComponentSetSourcesSubTask(myProject, componentSetModel));
        return true;
    }

    /**
     * Retrieves the files to deploy and also the pending deletions, so a component deleted locally
     * but changed on the server is also checked.
     */
    public boolean checkConflictsInterruptDeploy(boolean mergeLater) {
        List<FileRef> filesToRetrieve = new ArrayList<>();
        filesToRetrieve.addAll(ContainerUtil.map(getFilesToDeploy(), FileRef::new));
        filesToRetrieve.addAll(getDeletionDescriptors());
        return checkConflictsInterruptDeploy(mergeLater, new SFDownloadFileSourcesSubTask(myProject, true, filesToRetrieve));
    }

    /**
     * Runs the check only when conflicts on deploy are enabled in the options.
     */
    private boolean checkConflictsInterruptDeploy(boolean mergeLater,
                                                 SFDownloadSourcesSubTask downloadSubTask) {
        return checkConflictsInterruptDeploy(mergeLater, downloadSubTask, ApexVcsOptions.getInstance().isCheckConflictsOnDeploy());
    }

    /**
     * Returns true when the deploy has to be interrupted because of unresolved conflicts or a failed check.
     */
    private boolean checkConflictsInterruptDeploy(boolean mergeLater,
                                                  SFDownloadSourcesSubTask downloadSubTask,
                                                  boolean check) {
        if (myApexVcsContext != null) {
            ApexVcs.debugMessage(myApexVcsContext.toString());
        }

        // Cleared before the check flag is read, so a skipped check leaves no stale entries and
        // conflictedFilesResolved then returns true.
        myLastConflictedFiles.clear();
        if (!check) {
            return false;
        }
        assert myApexVcs != null;

        // Example: if the user cancels the download, overwrite becomes true and this method
        // returns false, so the deploy proceeds. If the download fails, overwrite stays false and
        // it returns true, so the deploy stops.
        final Ref<Boolean> overwriteFromDownload = Ref.create(false);
        FileGroup updatedFiles = downloadOrOverwrite(overwriteFromDownload, downloadSubTask);
        if (updatedFiles == null) {
            return !overwriteFromDownload.get();
        }

        ApexVcsUpdateHandler updateHandler = new ApexVcsUpdateHandler(myProject, myApexVcs, updatedFiles);
        // With no conflicts, the successful updates are logged and the user is offered a way to
        // suppress future checks; the deploy is not interrupted.
        if (!updateHandler.hasConflicts()) {
            updateHandler.logSucceeded();
            showConflictsCheckMayBeSuppressedNotification(ApexBundle.getText("ApexVcs.no.conflicts.were.detected"));
            return false;
        }

        int iChoice = Messages.showDialog(myProject,
                "Server state differs from the locally remembered (see ApexVCS console for details).\n" +
                        "You have the following options:\n" +
                        "- merge changes locally (than deploy again if needed)\n" +
                        "- overwrite server changes with local ones\n" +
                        "- cancel the deploy (conflicts will be prepared for local merge)",
                "Conflicts Found",
                DEPLOY_OPTIONS,
                ArrayUtil.indexOf(DEPLOY_OPTIONS, MERGE_OPTION),
                Messages.getWarningIcon());

        // A return of -1, when the dialog is closed without a choice, is treated the same as
        // Cancel.
        String conflictChoice = iChoice == -1 ? CANCEL_OPTION : DEPLOY_OPTIONS[iChoice];

        // True for Merge and Cancel, so only Overwrite lets the deploy continue.
        final boolean resolveNeeded = !StringUtil.equals(conflictChoice, OVERWRITE_OPTION);

        updateHandler.logSucceeded();
        updateHandler.logConflicts(ApexBundle.getText(resolveNeeded ?
                "ApexVcs.retrieve.conflicts.solution.manual" : "ApexVcs.retrieve.conflicts.solution.local"), resolveNeeded);

        // Conflicted files are recorded for every choice, Overwrite included.
        myLastConflictedFiles.addAll(updateHandler.getConflictedFiles());

        if (StringUtil.equals(conflictChoice, MERGE_OPTION)) {
            // checkCancelDeploy passes mergeLater=false, so the merge runs at once inside the
            // runner; the post-deploy retrieves pass true and defer it with invokeLater.
            Runnable mergeRunnable = () -> ApexVcsResolveConflicts.merge(myProject, myLastConflictedFiles);
            if (mergeLater) {
                ApplicationManager.getApplication().invokeLater(mergeRunnable);
            } else {
                mergeRunnable.run();
            }
        }

        return resolveNeeded;
    }

    /**
     * Keeps only the last conflicted files whose index record still has conflicts and returns true
     * when none remain; an empty list counts as resolved.
     */
    protected boolean conflictedFilesResolved() {
        List<VirtualFile> conflictedFiles = new ArrayList<>(myLastConflictedFiles);
        conflictedFiles.retainAll(ContainerUtil.filter(conflictedFiles, file -> {
            IndexRecord record = myApexVcs.getIndex().getRecord(file.getPath());
            return record != null && record.isHasConflicts();
        }));
        return conflictedFiles.isEmpty();
    }

    /**
     * The suppress link turns the conflict check off in the options, and the disable link hides
     * this notification group; withoutLog keeps the message out of the event log.
     */
    private static void showConflictsCheckMayBeSuppressedNotification(String cause) {
        new SFUINotifier()
                .withNotificationListener((notification, event) -> {

                    final String description = event.getDescription();
                    if (SUPPRESS_CONFLICTS_CHECK.equals(description)) {
                        ApexVcsOptions.getInstance().setCheckConflictsOnDeploy(false);
                    } else if (DISABLE_WARNING.equals(description)){
                        SFUINotifier.disableNotificationsGroup(CONFLICTS_CHECK_MAY_BE_SUPPRESSED_GROUP);
                    }

                    notification.expire();
                })
                .withGroupId(CONFLICTS_CHECK_MAY_BE_SUPPRESSED_GROUP)
                .withoutLog()
                .showMessage(ApexBundle.getText("ApexVcs.notification.suppress.conflicts.check", cause));
    }

    public void deploy(final String actionName) {
        new ApexVcsRunner(myProject) {
            @Override
            protected void doPerform() {
                // Order matters: the context has to exist before the conflict check reads its
                // files and deletions. A failed context or an interrupted check ends in
                // onDeployCancel, and an up-to-date result ends in onDeploySuccess without
                // deploying.
                if (!createContext() || checkCancelDeploy()) {
                    onDeployCancel();
                } else if (checkFilesToDeployIsUpToDate(myFilesToDeploy)) {
                    onDeploySuccess();
                } else {
                    doDeploy(actionName);
                }
            }
        }.run(actionName);
    }

    /**
     * Hook that returns false by default, so the deploy always runs unless a subclass overrides
     * it.
     */
    protected boolean checkFilesToDeployIsUpToDate(List<VirtualFile> filesToDeploy) {
        return false;
    }

    private boolean checkCancelDeploy() {
        // With no ApexVcs the check is skipped and the deploy is never cancelled here.
        return myApexVcs != null && checkConflictsInterruptDeploy(false);
    }

    private void doDeploy(final String actionName) {
        new DeployChangesTask(actionName) {
            @Override
            protected void postSuccessDeployProcessing() {
                // The change list is cleared before onDeploySuccess runs, and only after
                // DeployChangesTask has passed the result to the context.
                updateChangesList();
                onDeploySuccess();
            }

            @Override
            protected void onFail(SFException error, boolean reported) {
                // The super call does the standard failure reporting before the subclass hook
                // runs.
                super.onFail(error, reported);
                onDeployFail();
            }
        }.runWithProgress();
    }

    protected void onDeploySuccess() {
    }

    protected void onDeployCancel() {
    }

    protected void onDeployFail() {
    }

    /**
     * Logs the sub task before the run and its result after it; ConnectionException is passed on
     * to the caller.
     */
    private static SFDownloadSourcesResult runAndDebugDownloadTask(ProgressIndicator indicator,
                                                                   SFDownloadSourcesSubTask downloadTask) throws ConnectionException, SFException {
        ApexVcs.debugMessage(downloadTask.toString());
        final SFDownloadSourcesResult result = downloadTask.run(indicator);
        ApexVcs.debugMessage(result.toString());
        return result;
    }

    /**
     * Runs in two phases. First a cancellable download runs, where cancel marks overwrite and
     * failure marks cancelAll. If neither was marked, a second task saves the downloaded sources
     * and returns the resulting FileGroup; otherwise it returns null.
     */
    private FileGroup downloadOrOverwrite(final Ref<Boolean> overwrite,
                                          final SFDownloadSourcesSubTask downloadSubTask) {
        final Ref<SFDownloadSourcesResult> downloadResult = Ref.create();
        final Ref<Boolean> cancelAll = Ref.create(false);

        SFUITask task = new SFUITask(ApexBundle.getText("ApexVcs.check.conflicts"), true, true) {

            @Override
            protected void run(final ProgressIndicator indicator) throws SFException {
                try {
                    indicator.setText(ApexBundle.getText("ApexVcs.suppress.conflicts.check"));
                    indicator.setText2(ApexBundle.getText("ApexVcs.suppress.conflicts.check.line2"));
                    downloadResult.set(runAndDebugDownloadTask(indicator, downloadSubTask));
                } catch (ConnectionException e) {
                    // Wrapped so the exception fits the SFException signature of run.
                    throw new SFConnectionException(e);
                }
            }

            @Override
            protected void onCancel() {
                overwrite.set(true);
                showConflictsCheckMayBeSuppressedNotification(ApexBundle.getText("ApexVcs.conflicts.check.was.canceled"));
            }

            @Override
            protected void onFail(SFException error, boolean reported) {
                cancelAll.set(true);
            }
        };

        task.runWithProgress();
        // Nothing is saved after a cancel or a failure; the caller tells these apart through the
        // overwrite ref.
        if (cancelAll.get() || overwrite.get())
            return null;

        Ref<FileGroup> result = Ref.create();
        new SFUITask(ApexBundle.getText("save.source.files"), true) {
            @Override
            protected void run(ProgressIndicator indicator) throws SFException {

                indicator.setText(ApexBundle.getText("saving.files.indicator.text"));
                result.set(new SFSaveSourcesSubTask(myModule,
                        downloadResult.get(),
                        ApexTimestampRetrieveHandler.getInstance(SFClientApi.getInstance(myModule.getProject())),
                        true).run());
            }
        }.runWithProgress();
        // Can be null if the save task did not set a result, which the caller treats as an
        // interrupted check.
        return result.get();
    }

    public void updateChangesList() {
        if (myApexVcsContext == null) {
            return;
        }
        // Clears from the change list the changes that the context holds.
        new ApexChangesListClearHandler(myProject, myApexVcs, myApexVcsContext).clearChanges();
    }

    protected ApexCommitContext getApexCommitContext() {
        return myApexVcsContext;
    }

    private List<DeletionDescriptor> getDeletionDescriptors() {
        // With no context there are no deletions to deploy or to check.
        return myApexVcsContext == null ? Collections.emptyList() : myApexVcsContext.getDeletionDescriptors();
    }

    private List<VirtualFile> getFilesToDeploy() {
        // Prefers the context's file list, which can differ from the list passed to the
        // constructor.
        return myApexVcsContext != null ? myApexVcsContext.getFilesToDeploy() : myFilesToDeploy;
    }

    /**
     * Non-static, so it reads the handler's module and context; files and deletions are taken when
     * the task is constructed.
     */
    public abstract class DeployChangesTask extends SFDeployOrValidateTask {

        public DeployChangesTask(@NotNull @Nls String actionName) {
            this(actionName, false);
        }

        public DeployChangesTask(@NotNull @Nls String actionName, boolean rollbackOnError) {
            super(myModule,
                    getFilesToDeploy(),
                    getDeletionDescriptors(),
                    actionName,
                    ApexBundle.getText("deploy.to.server.task.title"), false, rollbackOnError);
        }

        @Override
        protected void postSuccessDeployProcessing(@NotNull ApexDeployResult deployResult) {
            if (myApexVcsContext != null) {
                myApexVcsContext.postSuccessDeployProcessing(deployResult);
            }
            postSuccessDeployProcessing();
        }

        protected abstract void postSuccessDeployProcessing();

    }

}
