/*
 * Program runner that executes Apex test run configurations under the Coverage executor. canRun
 * admits only that executor and Apex test configurations, then defers to ApexCoverageEngine, so a
 * run is offered only when the engine accepts the configuration. doExecute records the feature
 * use, saves the active editor's document, runs the Apex profile state with coverage and shows the
 * result in a run content tab.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageRunnerData;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.ConfigurationInfoProvider;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.GenericProgramRunner;
import com.intellij.execution.runners.RunContentBuilder;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfiguration;
import com.norvadex.apex.ide.testFramework.ApexTestRunProfileState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexCoverageGenericProgramRunner extends GenericProgramRunner {
    /**
     * Identifier that getRunnerId returns and under which the platform tracks this runner.
     */
    private static final String RUNNER_ID = "apex.coverage.runner.id";

    @NotNull
    @Override
    public String getRunnerId() {
        return RUNNER_ID;
    }

    @Override
    public RunnerSettings createConfigurationData(ConfigurationInfoProvider settingsProvider) {
        // Supplies the coverage framework's standard runner settings for each configuration that
        // is run with this runner.
        return new CoverageRunnerData();
    }

    @Override
    public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
        // These cheap checks come first, so any other executor or profile type is rejected before
        // the extension lookup and the cast below.
        if (!executorId.equals("Coverage") || !(profile instanceof ApexTestRunConfiguration))
            return false;
        // Reusing the registered engine makes credential readiness gate this runner exactly as it
        // gates the engine.
        final ApexCoverageEngine coverageEngine = CoverageEngine.EP_NAME.findExtension(ApexCoverageEngine.class);

        return coverageEngine.isApplicableTo((ApexTestRunConfiguration) profile);
    }

    @Nullable
    @Override
    protected RunContentDescriptor doExecute(@NotNull RunProfileState state, @NotNull ExecutionEnvironment environment) throws ExecutionException {
        FeatureUsageTracker.getInstance().triggerFeatureUsed("jetforcer.salesforce.run.tests.with.coverage");

        Editor selectedEditor = FileEditorManager.getInstance(environment.getProject()).getSelectedTextEditor();
        // Only the selected text editor's document is saved, so its pending edits are written
        // before the tests run. Other open, unsaved documents are left as they are.
        if (selectedEditor != null) FileDocumentManager.getInstance().saveDocument(selectedEditor.getDocument());
        ApexTestRunProfileState apexProfileState = ObjectUtils.tryCast(state, ApexTestRunProfileState.class);

        // A state of any other type cannot run with coverage, so the run fails with an error
        // message instead of running without coverage.
        if (apexProfileState == null) {
            throw new ExecutionException(ApexBundle.getText("error.and.see.idea.log.hint", "Incompatible run profile state"));
        }

        // Coverage collection happens inside the Apex profile state; this runner only starts it
        // and presents the outcome.
        ExecutionResult executionResult = apexProfileState.executeWithCoverage();

        // Reuses the content tab named by the environment, if there is one, instead of opening a
        // new tab.
        return new RunContentBuilder(executionResult, environment).showRunContent(environment.getContentToReuse());
    }
}
