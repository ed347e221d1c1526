// Stand-in for IntelliJ Platform's ModuleConfigurationEditorProvider (not in the core jar): only the members this plug-in implements.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.module.ModuleConfigurationEditor;

/** Gives the tabs of a module's page in Project Structure. */
public interface ModuleConfigurationEditorProvider {
    ModuleConfigurationEditor[] createEditors(ModuleConfigurationState state);
}
