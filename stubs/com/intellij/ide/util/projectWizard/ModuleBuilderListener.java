// Stand-in for IntelliJ Platform's ModuleBuilderListener (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

public interface ModuleBuilderListener {
    void moduleCreated(@NotNull Module module);
}
