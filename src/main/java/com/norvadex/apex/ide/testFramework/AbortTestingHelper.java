/*
 * Lets a single abort call stop a running Apex test execution, both locally and on the server.
 * While work runs, callers register the local progress indicator and the server test job id
 * through the acquire methods and clear them again with the release methods. Abort works only
 * once: it cancels a running indicator, and if a job id is held it starts a background task. That
 * task uses the Tooling API to load the job's ApexTestQueueItem records and set all of them to the
 * aborted status. Failures there are logged and shown to the user as an error notification.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.salesforce.client.ToolingConnectionExt;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.TestQueueItemStatus;
import com.norvadex.salesforce.client.impl.ToolingQueryProvider;
import com.norvadex.salesforce.util.ApexStringUtil;
import com.norvadex.salesforce.util.SFException;
import com.sforce.soap.tooling.sobject.ApexTestQueueItem;
import com.sforce.ws.ConnectionException;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AbortTestingHelper {
    private static final Logger LOG = Logger.getInstance(AbortTestingHelper.class);
    private final Project myProject;
    @Nullable
    private String myTestsJobId;
    @Nullable
    private ProgressIndicator myIndicator;
    /**
     * Set once and never cleared here, so a helper covers a single run.
     */
    private boolean myAborted = false;

    public AbortTestingHelper(Project project) {
        myProject = project;
    }

    public void abort() {
        if (myAborted) {
            // A second abort only logs an error and changes nothing.
            LOG.error("Already aborted");
            return;
        }
        myAborted = true;
        // The indicator is cancelled only while it is still running, and it is dropped after
        // cancelling so it is not cancelled again.
        if (myIndicator != null && myIndicator.isRunning()) {
            myIndicator.cancel();
            releaseIndicator();
        }
        // With no job id held, only the local indicator is affected.
        if (myTestsJobId != null) {
            abortTestQueueItems(myTestsJobId);
        }
    }

    public boolean isAborted() {
        return myAborted;
    }

    public void acquireTestsJobId(@NotNull String testsJobId) {
        myTestsJobId = testsJobId;
    }

    public void releaseJobId() {
        myTestsJobId = null;
    }

    public void acquireIndicatorForImmediatelyAborting(@NotNull ProgressIndicator indicator) {
        myIndicator = indicator;
    }

    public void releaseIndicator() {
        myIndicator = null;
    }

    private void abortTestQueueItems(@NotNull String asyncJobId) {
        new SFUITask("Aborting tests...", false) {
            @Override
            protected void run(ProgressIndicator indicator) {
                try {
                    final ToolingQueryProvider toolingProvider = ToolingQueryProvider.getInstance(myProject);
                    // Selects every queue item whose ParentJobId equals the job id, fetching the
                    // Id and Status fields that the update needs.
                    final List<ApexTestQueueItem> queueItems = toolingProvider.queryAllOfType(
                            ApexTestQueueItem.class,
                            "SELECT Id, Status FROM ApexTestQueueItem WHERE ParentJobId = " +
                                    ApexStringUtil.quoteIfNot(asyncJobId));
                    // Every returned item is marked aborted, whatever its current status.
                    queueItems.forEach(item -> item.setStatus(TestQueueItemStatus.ABORTED.getText()));
                    ToolingConnectionExt toolingConnection = SFClientApi.getInstance(myProject).getToolingConnectionExt();
                    // All items are sent in one update call. An empty result list still reaches
                    // this call.
                    toolingConnection.update(queueItems);
                } catch (SFException | ConnectionException ex) {
                    // Only the message is logged, and the user gets a generic error that points to
                    // the IDE log.
                    LOG.warn(ex.getMessage());
                    new SFUINotifier().withTittle("Test Framework")
                            .showError(ApexBundle.getText("error.and.see.idea.log.hint", "Aborting tests failed"));
                }
            }
        }.runWithProgress();
    }
}
