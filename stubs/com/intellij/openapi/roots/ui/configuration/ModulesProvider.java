// Stand-in for IntelliJ Platform's ModulesProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

public interface ModulesProvider {
    @NotNull
    Module[] getModules();
}
