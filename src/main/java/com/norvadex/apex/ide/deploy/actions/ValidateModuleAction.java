/*
 * Validate-project action that gives DeployModuleActionBase fixed English texts, a checked icon
 * and a feature identifier, and answers true to its check-only query.
 */
package com.norvadex.apex.ide.deploy.actions;

import com.intellij.icons.AllIcons;

import org.jetbrains.annotations.NotNull;

public class ValidateModuleAction extends DeployModuleActionBase {
    public static final String DESCRIPTION = "Validate all project content";

    public ValidateModuleAction() {
        super("Validate Project", DESCRIPTION, AllIcons.Actions.Checked);
    }

    @Override
    protected String getDeployActionName() {
        return "Validating";
    }

    @Override
    protected String getTaskTitle() {
        return "Validating Salesforce Project";
    }

    @Override
    protected @NotNull String getTitle() {
        return "Validate module";
    }

    @Override
    protected String getProductivityFeatureID() {
        return "jetforcer.salesforce.validate.project";
    }

    @Override
    protected boolean isCheckOnly() {
        // This is the only override here that changes behaviour rather than a text or an
        // identifier.
        return true;
    }
}
