/*
 * Supplies the commit-dialog handler for the Apex VCS and connects it to the deploy-based checkin
 * environment. Before the commit, the handler saves all documents, builds a DeployHandler from the
 * selected changes, and passes it through the additional-data consumer under DEPLOY_HANDLER_KEY,
 * where the environment's commit looks it up. After the commit, the success or failure callback
 * reuses that same handler, so beforeCheckin must have run first.
 */
package com.norvadex.apex.ide.vcs.checkin;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.CommitExecutor;
import com.intellij.openapi.vcs.checkin.CheckinHandler;
import com.intellij.openapi.vcs.checkin.VcsCheckinHandlerFactory;
import com.intellij.util.PairConsumer;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.deploy.DeployHandler;
import com.norvadex.apex.ide.vcs.ApexVcs;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexCheckinHandlerFactory extends VcsCheckinHandlerFactory {

    /**
     * An identity key shared with ApexCheckinEnvironment; only this exact object finds the
     * handler.
     */
    public static final Object DEPLOY_HANDLER_KEY = new Object();

    protected ApexCheckinHandlerFactory() {
        super(ApexVcs.getKey());
    }

    @NotNull
    @Override
    protected CheckinHandler createVcsHandler(final CheckinProjectPanel panel) {
        return new ApexCheckinHandler(panel);
    }

    public static class ApexCheckinHandler extends CheckinHandler {

        @NotNull
        private final CheckinProjectPanel myPanel;

        private final Project myProject;

        private final ApexVcs myApexVcs;

        private DeployHandler myDeployHandler;

        public ApexCheckinHandler(@NotNull final CheckinProjectPanel panel) {
            myPanel = panel;
            // Presets the commit message and disables the panel's preferred focus component, so
            // the text is not edited.
            myPanel.setCommitMessage(ApexBundle.getText("ApexVcs.checkin.no.commit.message"));
            myPanel.getPreferredFocusedComponent().setEnabled(false);
            myProject = myPanel.getProject();
            myApexVcs = ApexVcs.getInstance(myProject);
            assert myApexVcs != null;
        }

        @Override
        public ReturnResult beforeCheckin(@Nullable CommitExecutor executor, PairConsumer<Object, Object> additionalDataConsumer) {
            // Flushes unsaved documents so the deploy sees the current content of the selected
            // changes.
            ApplicationManagerEx.getApplicationEx().saveAll();
            try {
                myDeployHandler = new DeployHandler(myProject, myApexVcs, myPanel.getSelectedChanges());
                // Published before the conflict check, so the environment gets the handler
                // whenever the commit proceeds.
                additionalDataConsumer.consume(DEPLOY_HANDLER_KEY, myDeployHandler);
                // A true result stops the commit and closes the dialog.
                if (myDeployHandler.checkConflictsInterruptDeploy(true)) {
                    return ReturnResult.CLOSE_WINDOW;
                }
                return ReturnResult.COMMIT;
            } catch (VcsException e) {
                myApexVcs.logError(e);
                return ReturnResult.CLOSE_WINDOW;
            }
        }

        @Override
        public void checkinSuccessful() {
            myDeployHandler.updateChangesList();
            myDeployHandler.checkAutomaticServerChanges();
        }

        @Override
        public void checkinFailed(final List<VcsException> exception) {
            myDeployHandler.updateChangesList();
            // Failure runs the extra cause check between refreshing the change list and checking
            // for server changes.
            myDeployHandler.checkFailCauses();
            myDeployHandler.checkAutomaticServerChanges();
        }

    }
}
