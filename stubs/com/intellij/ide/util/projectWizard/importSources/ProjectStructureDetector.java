// Stand-in for IntelliJ Platform's ProjectStructureDetector (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.projectWizard.importSources;

import com.intellij.ide.util.importProject.ProjectDescriptor;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Finds roots while the import walks the folders, then lays out the project's modules from them. */
public abstract class ProjectStructureDetector {
    @NotNull
    public abstract DirectoryProcessingResult detectRoots(@NotNull File dir, @NotNull File[] children, @NotNull File base, @NotNull List<DetectedProjectRoot> result);

    public void setupProjectStructure(@NotNull Collection<DetectedProjectRoot> roots, @NotNull ProjectDescriptor projectDescriptor, @NotNull ProjectFromSourcesBuilder builder) {
    }

    public enum DirectoryProcessingResult {
        PROCESS_CHILDREN, SKIP_CHILDREN
    }
}
