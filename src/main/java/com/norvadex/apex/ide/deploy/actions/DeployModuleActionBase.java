/*
 * Shared flow for module deploy actions, enabled only when the project's credentials service
 * reports ready. On run it records feature usage, asks for confirmation unless the subclass is
 * check-only, then starts a DeployTask inside an ApexVcsRunner. The four abstract hooks supply the
 * feature ID, the check-only flag, the action name and the task title. The task's action name and
 * its failure text both come from getDeployActionName.
 */
package com.norvadex.apex.ide.deploy.actions;

import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.deploy.DeployTask;
import com.norvadex.apex.ide.deploy.ModuleDeployHelper;
import com.norvadex.apex.ide.vcs.actions.ApexVcsRunner;
import com.norvadex.salesforce.client.impl.deploy.ApexDeployResult;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.util.SFException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DeployModuleActionBase extends ModuleActionBase {

    public DeployModuleActionBase(String text, String description, @Nullable Icon icon) {
        super(text, description, icon);
    }

    @Override
    protected boolean isAllowed(@NotNull Project project) {
        return SFCredentialsService.getInstance(project).isReady();
    }

    @Override
    protected void perform(@NotNull final Module module) {
        FeatureUsageTracker.getInstance().triggerFeatureUsed(getProductivityFeatureID());
        // Only non-check-only runs get the overwrite warning; pressing Cancel returns before any
        // runner or task is created.
        if (!isCheckOnly()) {
            final int dialogResult = Messages.showOkCancelDialog(module.getProject(),
                    "This will REWRITE ALL SERVER DATA WITHOUT MERGING! " +
                            "Use VCS -> Commit Changes for merge support.\nContinue deploy?",
                    "WARNING! Pure Deploy Initiated!",
                    ApexBundle.getText("deploy.operation.name"),
                    Messages.CANCEL_BUTTON,
                    Messages.getWarningIcon());

            if (dialogResult == Messages.CANCEL) return;
        }

        // The outer runner is titled by getTaskTitle, and its doPerform starts the DeployTask with
        // progress. The task passes the same check-only flag to ModuleDeployHelper.deploy, so both
        // modes share this one path.
        new ApexVcsRunner(module.getProject()) {
            @Override
            protected void doPerform() {
                new DeployTask(DeployModuleActionBase.this.getTaskTitle(), module.getProject()) {
                    @Override
                    protected ApexDeployResult doPerform(ProgressIndicator indicator) throws SFException {
                        return new ModuleDeployHelper(module).deploy(indicator, DeployModuleActionBase.this.isCheckOnly());
                    }

                    @Override
                    protected String getActionName() {
                        return DeployModuleActionBase.this.getDeployActionName();
                    }

                    @Override
                    protected String getFailMessage(String severityMessage) {
                        // The failure text is the action name, " failed: " and the severity
                        // message. For example, action name X and message Y give "X failed: Y".
                        return getActionName() + " failed: " + severityMessage;
                    }
                }.runWithProgress();
            }
        }.run(getTaskTitle());
    }

    protected abstract String getProductivityFeatureID();

    protected abstract boolean isCheckOnly();

    protected abstract String getDeployActionName();

    protected abstract String getTaskTitle();
}
