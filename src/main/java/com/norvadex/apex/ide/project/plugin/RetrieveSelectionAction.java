/*
 * Action that retrieves only the files the user selected, passing them with their module to
 * SFRetrieveHandler after recording a feature-usage event. Its name comes from the same bundle key
 * as the retrieve action name in ApexVcsUpdateHandler.
 */
package com.norvadex.apex.ide.project.plugin;

import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.deploy.actions.SFRemoteActionBase;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RetrieveSelectionAction extends SFRemoteActionBase {
    public static final String ACTION_NAME = ApexBundle.getText("retrieve.operation.name");

    public RetrieveSelectionAction() {
        super(ACTION_NAME);
    }

    @Override
    protected void doActionPerformed(@NotNull Module module, @NotNull List<VirtualFile> selectedFiles) {
        FeatureUsageTracker.getInstance().triggerFeatureUsed("jetforcer.salesforce.retrieve.selection");
        new SFRetrieveHandler(module).retrieve(selectedFiles);
    }

    @NotNull
    @Override
    protected String getActionName() {
        return ACTION_NAME;
    }
}
