/*
 * Runs a deploy as a tool-window output task. By default it saves all open documents before
 * starting, then stores the ApexDeployResult returned by the subclass's doPerform. Errors and
 * succeeded components are read from that stored result, which is handed to
 * postSuccessDeployProcessing on success.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.ide.util.SFToolWindowOutputUITask;
import com.norvadex.salesforce.client.impl.deploy.ApexDeployResult;
import com.norvadex.salesforce.cloud.ApexCompilationError;
import com.norvadex.salesforce.util.SFException;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class DeployTask extends SFToolWindowOutputUITask {

    private ApexDeployResult myDeployResult;
    /**
     * True by default; withoutSave turns it off before the task is started.
     */
    private boolean myNeedSave = true;

    public DeployTask(String taskTitle, Project project, boolean isCancelable) {
        super(project, taskTitle, false, isCancelable);
    }

    public DeployTask(String taskTitle, Project project) {
        super(project, taskTitle, false);
    }

    @Override
    public void runWithProgress(ProgressIndicator indicator) {
        if (myNeedSave) {
            // Saving before super starts the task means the files on disk match the editor
            // contents.
            ApplicationManagerEx.getApplicationEx().saveAll();
        }
        super.runWithProgress(indicator);
    }

    public DeployTask withoutSave() {
        myNeedSave = false;
        return this;
    }

    @Override
    protected void run(ProgressIndicator indicator) throws SFException {
        myDeployResult = doPerform(indicator);
    }

    @Override
    protected List<ApexCompilationError> getErrors() {
        // Reads the result stored by run, which stays null until run has completed.
        return myDeployResult.getCompilationErrors();
    }

    protected Collection<String> getSucceedComponents() {
        return myDeployResult.getSucceedComponents();
    }

    @Override
    protected final void onSuccess() {
        super.onSuccess();
        postSuccessDeployProcessing(myDeployResult);
    }

    protected void postSuccessDeployProcessing(@NotNull ApexDeployResult deployResult) {
    }

    protected abstract ApexDeployResult doPerform(ProgressIndicator indicator) throws SFException;
}
