/*
 * Deploys a commit's changes through a DeployHandler instead of committing them, and adds a
 * rollback-on-error checkbox to the commit dialog. The full commit takes the handler that the
 * checkin handler stored under DEPLOY_HANDLER_KEY, starts a deploy task on the event thread, and
 * blocks the calling thread on a semaphore until the task reports success or failure. Both task
 * callbacks add to one shared error list and release the semaphore, and that list is the commit
 * result. The options panel and the deploy task share one ApexVcsOptions instance, so a saved
 * checkbox value sets the rollback flag of the next deploy.
 */
package com.norvadex.apex.ide.vcs.checkin;

import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.ide.util.DelegatingProgressIndicator;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeList;
import com.intellij.openapi.vcs.checkin.CheckinEnvironment;
import com.intellij.openapi.vcs.ui.RefreshableOnComponent;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ex.ProgressIndicatorEx;
import com.intellij.util.FunctionUtil;
import com.intellij.util.NullableFunction;
import com.intellij.util.PairConsumer;
import com.intellij.util.concurrency.Semaphore;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.deploy.DeployHandler;
import com.norvadex.apex.ide.vcs.config.ApexVcsOptions;
import com.norvadex.salesforce.util.SFException;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexCheckinEnvironment implements CheckinEnvironment {

    public static final Object MOCK_SERVER_BASE_FOLDER_KEY = new Object();

    /**
     * Read both by the options panel and when the deploy task is built, so the rollback flag the
     * task gets is whatever the panel last saved.
     */
    private final ApexVcsOptions myApexVcsOptions = ApexVcsOptions.getInstance();

    @Nullable
    @Override
    public List<VcsException> commit(final List<Change> changes, final String preparedComment) {
        // The null-constant holder returns null for every key, so on this path the handler lookup
        // finds nothing and the no-handler branch is taken.
        return commit(changes, preparedComment, FunctionUtil.nullConstant(), null);
    }

    @Nullable
    @Override
    public List<VcsException> commit(final List<Change> changes, final String preparedComment,
                                     @NotNull final NullableFunction<Object, Object> parametersHolder, final Set<String> feedback) {
        FeatureUsageTracker.getInstance().triggerFeatureUsed("jetforcer.salesforce.deploy.with.apex.vcs");
        final List<VcsException> errors = new ArrayList<>();
        final DeployHandler deployHandler = (DeployHandler) parametersHolder.fun(ApexCheckinHandlerFactory.DEPLOY_HANDLER_KEY);
        assert deployHandler != null;
        // With assertions disabled, a missing handler gives a single VcsException instead of a
        // NullPointerException later.
        if (deployHandler == null) {
            errors.add(new VcsException("No deploy handler is available for this commit"));
            return errors;
        }
        final Semaphore semaphore = new Semaphore();
        // The permit is taken up front, so waitFor below blocks until one of the task callbacks
        // calls up.
        semaphore.down();
        ProgressIndicator currentThreadIndicator = ProgressManager.getInstance().getProgressIndicator();
        // Unwraps a delegating indicator so the deploy reports to the underlying one; any
        // indicator that is not a ProgressIndicatorEx is replaced by null.
        if (currentThreadIndicator instanceof DelegatingProgressIndicator) {
            currentThreadIndicator = ((DelegatingProgressIndicator) currentThreadIndicator).getOriginalProgressIndicator();
        }
        final ProgressIndicator deployTaskIndicator = currentThreadIndicator instanceof ProgressIndicatorEx
                ? currentThreadIndicator
                : null;
        // The deploy task is created and run on the EDT; the calling thread waits until it reports back
        final Runnable deployTask = () -> deployHandler.new DeployChangesTask(
                ApexBundle.getText("deploy.components.title"),
                myApexVcsOptions.isRollbackOnError()) {
            @Override
            protected void postSuccessDeployProcessing() {
                final List compilationErrors = getErrors();
                // Compilation errors still count as a commit failure. For example, 2 errors and 5
                // succeeded components give a message with 5 and the plural component word, then 2
                // and the plural file word, because pluralize changes the word when the count is
                // not 1.
                if (compilationErrors != null && !compilationErrors.isEmpty()) {
                    final int failed = compilationErrors.size();
                    final int succeed = getSucceedComponents().size();
                    final String message = ApexBundle.getText("ApexCheckinEnvironment.failed.to.deploy",
                            succeed,
                            StringUtil.pluralize(ApexBundle.getText("ApexCheckinEnvironment.component"), succeed),
                            failed,
                            StringUtil.pluralize(ApexBundle.getText("ApexCheckinEnvironment.file"), failed));
                    errors.add(new VcsException(message));
                }
                semaphore.up();
            }

            @Override
            protected void onFail(SFException error, boolean reported) {
                // The superclass handling runs first, then the error is recorded and the waiting
                // commit thread is released.
                super.onFail(error, reported);
                errors.add(new VcsException(error));
                semaphore.up();
            }

            @Override
            protected String getFailMessage(@NotNull final String severityMessage) {
                return ApexBundle.getText("deploy.operation.fail") + " " + severityMessage;
            }
        }.withoutSave().runWithProgress(deployTaskIndicator);
        // Any modality lets the task start while the modal commit dialog or progress is still
        // showing.
        ApplicationManager.getApplication().invokeLater(
                deployTask,
                ModalityState.any()
        );
        semaphore.waitFor();
        return errors;
    }

    @Nullable
    @Override
    public List<VcsException> scheduleMissingFileForDeletion(final List<FilePath> paths) {
        // Returning null reports no errors and schedules nothing.
        return null;
    }

    @Nullable
    @Override
    public List<VcsException> scheduleUnversionedFilesForAddition(final List<VirtualFile> files) {
        return null;
    }

    @Override
    public boolean keepChangeListAfterCommit(final ChangeList changeList) {
        // The change list is not kept after the deploy.
        return false;
    }

    @Override
    public boolean isRefreshAfterCommitNeeded() {
        return true;
    }

    @Override
    public String getCheckinOperationName() {
        return ApexBundle.getText("deploy.operation.name.with.shortcut");
    }

    @Nullable
    @Override
    public RefreshableOnComponent createAdditionalOptionsPanel(final CheckinProjectPanel panel,
                                                               final PairConsumer<Object, Object> additionsConsumer) {
        // A new panel is created on each call; its state lives only in the shared options.
        return new ApexVcsCheckinOptions();
    }

    @Nullable
    @Override
    public String getDefaultMessageFor(final FilePath[] filesToCheckin) {
        return ApexBundle.getText("ApexVcs.checkin.no.commit.message");
    }

    @Nullable
    @Override
    public String getHelpId() {
        return null;
    }

    private class ApexVcsCheckinOptions implements RefreshableOnComponent {
        private final JPanel myPanel;
        private final JCheckBox myRollbackOnErrorCheckbox;

        ApexVcsCheckinOptions() {
            myPanel = new JPanel(new BorderLayout());
            myRollbackOnErrorCheckbox = new JCheckBox(ApexBundle.getText("ApexVcs.checkin.rollback.on.error"));
            myPanel.add(myRollbackOnErrorCheckbox, BorderLayout.WEST);
        }

        @Override
        public JComponent getComponent() {
            return myPanel;
        }

        @Override
        public void refresh() {
            // Loads the checkbox from the options; saveState writes it back, and restoreState
            // discards unsaved edits by reloading.
            myRollbackOnErrorCheckbox.setSelected(myApexVcsOptions.isRollbackOnError());
        }

        @Override
        public void saveState() {
            myApexVcsOptions.setRollbackOnError(myRollbackOnErrorCheckbox.isSelected());
        }

        @Override
        public void restoreState() {
            refresh();
        }
    }
}
