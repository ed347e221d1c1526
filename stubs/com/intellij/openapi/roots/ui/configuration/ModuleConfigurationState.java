// Stand-in for IntelliJ Platform's ModuleConfigurationState (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;

/** What a module's page in Project Structure edits: the module's modifiable model, committed by the dialog's OK. */
public interface ModuleConfigurationState {
    ModifiableRootModel getRootModel();

    Project getProject();
}
