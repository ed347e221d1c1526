/*
 * Concrete full-project deploy action. It fills in the labels, task title, usage-feature ID and a
 * false check-only flag, and DeployModuleActionBase uses these to confirm with the user and then
 * deploy the module's content for real.
 */
package com.norvadex.apex.ide.deploy.actions;

import com.intellij.icons.AllIcons;
import com.norvadex.apex.ApexBundle;

import org.jetbrains.annotations.NotNull;

public class DeployModuleAction extends DeployModuleActionBase {

    public static final String DESCRIPTION = "Deploy all project content";

    public DeployModuleAction() {
        super("Deploy Project", DESCRIPTION, AllIcons.Actions.Execute);
    }

    @Override
    protected String getDeployActionName() {
        return ApexBundle.getText("deploy.operation.name");
    }

    @Override
    protected String getTaskTitle() {
        return ApexBundle.getText("deploy.project.title");
    }

    @NotNull
    @Override
    protected String getTitle() {
        return "Deploy module";
    }

    @Override
    protected String getProductivityFeatureID() {
        return "jetforcer.salesforce.deploy.project";
    }

    /**
     * Returning false makes the base class show the overwrite warning dialog before deploying, and
     * pass false to ModuleDeployHelper.deploy.
     */
    @Override
    protected boolean isCheckOnly() {
        return false;
    }
}
