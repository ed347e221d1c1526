/*
 * Adapts an SFProjectConfigurable to a module wizard step. The constructor wraps the given project
 * model and resets the form from it. Checking is delegated to the configurable, and the edited
 * values are applied back to the model.
 */
package com.norvadex.apex.ide.project.plugin;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.openapi.options.ConfigurationException;
import com.norvadex.apex.ide.project.SFProjectConfigurable;
import com.norvadex.apex.ide.project.SFProjectModel;

import javax.swing.JComponent;

public class SFModuleWizardStep extends ModuleWizardStep {
  private final SFProjectConfigurable myConfigurable;

  public SFModuleWizardStep(SFProjectModel projectModel) {
    myConfigurable = new SFProjectConfigurable(projectModel);
    myConfigurable.reset();
  }

  @Override
  public JComponent getComponent() {
    return myConfigurable.createComponent();
  }

  @Override
  public void updateDataModel() {
    try {
      myConfigurable.apply();
    } catch (ConfigurationException e) {
      // ignore
    }
  }

  @Override
  public boolean validate() throws ConfigurationException {
    // The step counts as valid whenever the configurable's validate returns without throwing; its
    // ConfigurationException reaches the wizard unchanged.
    myConfigurable.validate();
    return true;
  }
}
