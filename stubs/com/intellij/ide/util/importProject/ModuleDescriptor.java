// Stand-in for IntelliJ Platform's ModuleDescriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.importProject;

import com.intellij.ide.util.projectWizard.importSources.DetectedSourceRoot;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.util.InvalidDataException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A module the import will create: its content folder, source roots and type. */
public class ModuleDescriptor {
    private final File myContentRoot;
    private final ModuleType myModuleType;
    private final List<DetectedSourceRoot> mySourceRoots;

    public ModuleDescriptor(@NotNull File contentRoot, @NotNull ModuleType moduleType, @NotNull Collection<? extends DetectedSourceRoot> sourceRoots) {
        myContentRoot = contentRoot;
        myModuleType = moduleType;
        mySourceRoots = new ArrayList<>(sourceRoots);
    }

    @NotNull
    public String getName() {
        return myContentRoot.getName();
    }

    @NotNull
    public File getContentRoot() {
        return myContentRoot;
    }

    @NotNull
    public ModuleType getModuleType() {
        return myModuleType;
    }

    @NotNull
    public List<DetectedSourceRoot> getSourceRoots() {
        return mySourceRoots;
    }

    @NotNull
    public String computeModuleFilePath() throws InvalidDataException {
        return new File(myContentRoot, getName() + ".iml").getPath();
    }
}
