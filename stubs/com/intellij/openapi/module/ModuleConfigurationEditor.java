// Stand-in for IntelliJ Platform's ModuleConfigurationEditor (not in the core jar): only the members this plug-in calls or implements.
package com.intellij.openapi.module;

import com.intellij.openapi.options.Configurable;

/** A tab of a module's page in Project Structure. */
public interface ModuleConfigurationEditor extends Configurable {
    ModuleConfigurationEditor[] EMPTY = new ModuleConfigurationEditor[0];

    void saveData();

    void moduleStateChanged();
}
