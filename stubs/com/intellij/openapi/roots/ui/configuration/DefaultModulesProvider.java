// Stand-in for IntelliJ Platform's DefaultModulesProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** The project's modules as its module manager holds them. */
public class DefaultModulesProvider implements ModulesProvider {
    private final Project myProject;

    private DefaultModulesProvider(@NotNull Project project) {
        myProject = project;
    }

    @NotNull
    public static ModulesProvider createForProject(@NotNull Project project) {
        return new DefaultModulesProvider(project);
    }

    @NotNull
    @Override
    public Module[] getModules() {
        return ModuleManager.getInstance(myProject).getModules();
    }
}
