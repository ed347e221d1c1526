/*
 * Checks the content of one chosen module locally, without deploying, through a DeployTask whose
 * work is ModuleCheckHelper.check. Module selection comes from ModuleActionBase. The action is
 * disabled while the IDE is in dumb mode.
 */
package com.norvadex.apex.ide.deploy.actions;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.deploy.DeployTask;
import com.norvadex.apex.ide.deploy.ModuleCheckHelper;
import com.norvadex.salesforce.client.impl.deploy.ApexDeployResult;
import com.norvadex.salesforce.util.SFException;

import org.jetbrains.annotations.NotNull;

public class LocalValidateModuleAction extends ModuleActionBase {

    private final static String VALIDATION_ACTION_NAME = ApexBundle.getText("validation.operation.name");

    public LocalValidateModuleAction() {
        super("Validate Project Locally", "Check all project content locally", AllIcons.Actions.Checked);
    }

    @Override
    protected void perform(@NotNull final Module module) {
        // The task's hooks are overridden so that success reports "No problems found". A cancel
        // writes "<validation name> canceled." to the tool window output.
        new DeployTask("Validating Salesforce Project", module.getProject(), true) {
            @Override
            protected String getActionEndSuccessMsg() {
                return "No problems found";
            }

            @Override
            protected ApexDeployResult doPerform(ProgressIndicator indicator) throws SFException {
                return new ModuleCheckHelper(module).check(indicator);
            }

            @Override
            protected void onCancel() {
                getToolWindowOutputProvider().addInfoMessage(VALIDATION_ACTION_NAME + " canceled.");
            }

            @Override
            protected String getActionName() {
                return VALIDATION_ACTION_NAME;
            }
        }.runWithProgress();
    }

    @Override
    protected boolean isAllowed(@NotNull Project project) {
        // Enabled only when DumbService reports that the project is not in dumb (indexing) mode.
        return !DumbService.getInstance(project).isDumb();
    }

    @NotNull
    @Override
    protected String getTitle() {
        return "Validate module";
    }
}
