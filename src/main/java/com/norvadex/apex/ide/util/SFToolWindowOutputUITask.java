/*
 * Reports an SFUITask's run in a tool window through one SFToolWindowOutputProvider. The
 * indicator-taking runWithProgress opens the window, clears old errors and posts a start message
 * before the base class runs the task. After the run, onSuccess posts either a plain success line
 * or a count summary followed by each compilation error, and onFail posts the exception message.
 * Subclasses supply the action name, which also names the provider, and the error list that
 * onSuccess reads.
 */
package com.norvadex.apex.ide.util;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.salesforce.cloud.ApexCompilationError;
import com.norvadex.salesforce.cloud.ApexCompilationErrorSeverity;
import com.norvadex.salesforce.util.SFException;

import java.util.List;

public abstract class SFToolWindowOutputUITask extends SFUITask {
    private final Project myProject;
    private SFToolWindowOutputProvider myToolWindowOutputProvider;

    public SFToolWindowOutputUITask(Project project, String tittle, boolean modal, boolean isCancelable) {
        super(tittle, modal, isCancelable);
        myProject = project;
    }

    public SFToolWindowOutputUITask(Project project, String tittle, boolean modal) {
        this(project, tittle, modal, false);
    }

    protected static String createMessage(String actionName, List<ApexCompilationError> allMessages) {
        // Only ERROR and WARNING severities are counted, each in its own pass, so entries of any
        // other severity appear in neither count.
        int errorCount = ContainerUtil.findAll(allMessages, error -> ApexCompilationErrorSeverity.ERROR == error.getSeverity()).size();
        int warningCount = ContainerUtil.findAll(allMessages, error -> ApexCompilationErrorSeverity.WARNING == error.getSeverity()).size();

        // A single error selects the errors-and-warnings template: 2 errors and 3 warnings give
        // (actionName, 2, 3), while 0 errors and 3 warnings give the warnings-only template with
        // (actionName, 3).
        return errorCount > 0 ? ApexBundle.getText("action.completed.successfully.with.warnings.errors", actionName, errorCount, warningCount)
                : ApexBundle.getText("action.completed.successfully.with.warnings", actionName, warningCount);
    }

    @Override
    public void runWithProgress(ProgressIndicator indicator) {
        // The window is shown and cleared before the start message is posted, so output from an
        // earlier run of the same task is gone before the new one begins.
        getToolWindowOutputProvider().activateToolWindowForMessageExecutor();
        getToolWindowOutputProvider().clearErrors();
        getToolWindowOutputProvider().addInfoMessage(getActionBeginMsg());
        super.runWithProgress(indicator);
    }

    protected String getActionBeginMsg() {
        return ApexBundle.getText("action.begin.message", getActionName());
    }

    protected String getActionEndSuccessMsg() {
        return ApexBundle.getText("action.end.success.message", getActionName());
    }

    @Override
    protected void onSuccess() {
        // Reads the field directly rather than the getter, so this relies on runWithProgress
        // having already created the provider.
        List<ApexCompilationError> allMessages = getErrors();

        // An empty list gives only the end message; a non-empty one gives the summary line first
        // and then one entry per error in list order.
        if (allMessages.isEmpty()) {
            myToolWindowOutputProvider.addInfoMessage(getActionEndSuccessMsg());
        } else {
            String severityMessage = createMessage(getActionName(), allMessages);
            myToolWindowOutputProvider.addInfoMessage(severityMessage);
            for (ApexCompilationError nextError : allMessages) {
                myToolWindowOutputProvider.addErrorMessage(nextError);
            }
        }
    }

    @Override
    protected void onFail(SFException error, boolean reported) {
        // The reported flag is ignored here; the message always goes through the getFailMessage
        // hook.
        getToolWindowOutputProvider().addInfoMessage(getFailMessage(error.getMessage()));
    }

    /**
     * Hook for subclasses to wrap the failure text; by default the exception message is posted
     * unchanged.
     */
    protected String getFailMessage(String severityMessage) {
        return severityMessage;
    }

    /**
     * Made when first needed, not in the constructor: a subclass's action name is set only after
     * this class's constructor has run, and the provider names its messages pool after it.
     */
    protected SFToolWindowOutputProvider getToolWindowOutputProvider() {
        if (myToolWindowOutputProvider == null) {
            myToolWindowOutputProvider = new SFToolWindowOutputProvider(myProject, getActionName());
        }
        return myToolWindowOutputProvider;
    }

    /**
     * Read once per successful run in onSuccess; an empty list counts as success with no findings.
     */
    protected abstract List<ApexCompilationError> getErrors();

    protected abstract String getActionName();
}
