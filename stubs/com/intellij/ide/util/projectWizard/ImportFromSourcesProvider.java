// Stand-in for IntelliJ Platform's ImportFromSourcesProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.projectWizard;

import com.intellij.ide.util.newProjectWizard.StepSequence;

/** Import of a project from existing sources: the steps it adds to the wizard (the root detection is the host's). */
public class ImportFromSourcesProvider {
    public void addSteps(StepSequence sequence, WizardContext context, String id) {
    }
}
