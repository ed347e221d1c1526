// Stand-in for IntelliJ Platform's ProjectDescriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.importProject;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ProjectDescriptor {
    private List<ModuleDescriptor> myModules = new ArrayList<>();

    @NotNull
    public List<ModuleDescriptor> getModules() {
        return myModules;
    }

    public void setModules(@NotNull List<ModuleDescriptor> modules) {
        myModules = modules;
    }
}
