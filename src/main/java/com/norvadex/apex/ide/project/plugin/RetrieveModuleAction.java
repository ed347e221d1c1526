/*
 * Menu action that retrieves the whole module's content from the server, shown with the download
 * icon. It records a feature-usage event and passes the module to SFRetrieveHandler. It is allowed
 * only when the project's credentials service reports it is ready.
 */
package com.norvadex.apex.ide.project.plugin;

import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.ide.deploy.actions.ModuleActionBase;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;

import org.jetbrains.annotations.NotNull;

public class RetrieveModuleAction extends ModuleActionBase {
    public static final String DESCRIPTION = "Retrieve all project content";

    public RetrieveModuleAction() {
        super("Retrieve Project...", DESCRIPTION, AllIcons.Actions.Download);
    }

    /**
     * Usage is recorded before the retrieve starts, so it is counted even if the retrieve fails.
     */
    @Override
    protected void perform(@NotNull Module module) {
        FeatureUsageTracker.getInstance().triggerFeatureUsed("jetforcer.salesforce.retrieve.project");
        new SFRetrieveHandler(module).retrieve();
    }

    @Override
    protected boolean isAllowed(@NotNull Project project) {
        return SFCredentialsService.getInstance(project).isReady();
    }

    @NotNull
    @Override
    protected String getTitle() {
        return "Retrieve module";
    }
}
