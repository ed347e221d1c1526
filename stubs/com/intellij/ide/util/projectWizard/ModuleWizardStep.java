// Stand-in for IntelliJ Platform's ModuleWizardStep (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.projectWizard;

import com.intellij.ide.wizard.CommitStepException;
import com.intellij.openapi.options.ConfigurationException;

import javax.swing.JComponent;

/** One page of the new-project or import wizard. */
public abstract class ModuleWizardStep {
    public abstract JComponent getComponent();

    public abstract void updateDataModel();

    /** Called when the step is shown. */
    public void updateStep() {
    }

    public boolean validate() throws ConfigurationException {
        return true;
    }

    public boolean isStepVisible() {
        return true;
    }

    public void onWizardFinished() throws CommitStepException {
    }
}
