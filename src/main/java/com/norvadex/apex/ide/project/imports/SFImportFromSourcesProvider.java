/*
 * Adds the Salesforce wizard steps to the import-from-sources flow, after the steps the platform's
 * own provider registers.
 */
package com.norvadex.apex.ide.project.imports;

import com.intellij.ide.util.newProjectWizard.StepSequence;
import com.intellij.ide.util.projectWizard.ImportFromSourcesProvider;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;

import java.util.Arrays;
import java.util.List;

public class SFImportFromSourcesProvider extends ImportFromSourcesProvider {
    @Override
    public void addSteps(StepSequence sequence, WizardContext context, String id) {
        super.addSteps(sequence, context, id);
        // Each step is appended as a common finishing step with no id, in list order: the download
        // step first, then the VCS init step.
        createSFSteps(context).forEach(step -> sequence.addCommonFinishingStep(step, null));
    }

    /**
     * Builds new step instances on every call, all bound to the given context; the returned list
     * has a fixed size.
     */
    public static List<ModuleWizardStep> createSFSteps(WizardContext context) {
        return Arrays.asList(
                new SFDownloadStep(context),
                new SFVcsInitStep(context)
        );
    }
}
