/*
 * Finds Salesforce source roots during import from sources and turns them into a single module. As
 * the platform walks the tree, detectRoots marks a directory as a root once it has a subdirectory
 * named for a standalone component type's folder. That subdirectory must hold at least one file
 * with the type's extension. Once a root is marked, the walk does not descend below it.
 * setupProjectStructure then gathers every such root into one module based at the project base
 * path, with its module file under .idea.
 */
package com.norvadex.apex.ide.project.imports;

import com.intellij.ide.util.importProject.ModuleDescriptor;
import com.intellij.ide.util.importProject.ProjectDescriptor;
import com.intellij.ide.util.projectWizard.importSources.DetectedProjectRoot;
import com.intellij.ide.util.projectWizard.importSources.ProjectFromSourcesBuilder;
import com.intellij.ide.util.projectWizard.importSources.ProjectStructureDetector;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.project.SFModuleTypeBase;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SFProjectStructureDetector extends ProjectStructureDetector {
    @NotNull
    @Override
    public ProjectStructureDetector.DirectoryProcessingResult detectRoots(@NotNull File dir, @NotNull File[] children, @NotNull File base, @NotNull List<DetectedProjectRoot> result) {
        // Example: if a type's folder is X and its extension is Y, a directory holding X/A.Y is
        // recorded. A directory holding X with only A.txt is not, and the loops move on to the
        // remaining types and children.
        for (File child : children) {
            if (child.isDirectory()) {
                for (SFMetaComponentType componentType : SFMetaComponentType.getStandaloneComponents()) {
                    // StringUtil.equals treats two nulls as equal and a single null as unequal.
                    if (StringUtil.equals(componentType.getFolder(), child.getName())) {
                        File[] componentFiles = child.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                return FileUtilRt.extensionEquals(name, componentType.getExtension());
                            }
                        });
                        // listFiles returns null when the child cannot be read as a directory, so
                        // null and an empty array both count as no match.
                        if (componentFiles != null && componentFiles.length != 0) {
                            // The root is the parent directory dir, not the component folder.
                            // SKIP_CHILDREN keeps nested folders from adding further roots under
                            // it.
                            result.add(new SFSourceRoot(dir));
                            return DirectoryProcessingResult.SKIP_CHILDREN;
                        }
                    }
                }
            }
        }
        // Reached only when no child matched any type, so the walk descends further.
        return DirectoryProcessingResult.PROCESS_CHILDREN;
    }

    @Override
    public void setupProjectStructure(@NotNull Collection<DetectedProjectRoot> roots,
                                      @NotNull ProjectDescriptor projectDescriptor,
                                      @NotNull ProjectFromSourcesBuilder builder) {
        final List<SFSourceRoot> sourceRoots = ContainerUtil.filterIsInstance(roots, SFSourceRoot.class);
        // With no Salesforce roots, the descriptor's modules are left as they were.
        if (!sourceRoots.isEmpty()) {
            ModuleDescriptor moduleDescriptor =
                    new ModuleDescriptor(new File(builder.getBaseProjectPath()), SFModuleTypeBase.getImplInstance(), sourceRoots) {
                        @NotNull
                        @Override
                        public String computeModuleFilePath() throws InvalidDataException {
                            // Puts the .iml file in the project's .idea folder instead of the
                            // module base directory, joining the parts with forward slashes.
                            return builder.getBaseProjectPath() + "/.idea/" + getName() + ".iml";
                        }
                    };
            // The module list becomes exactly this one module, which holds all the detected roots.
            projectDescriptor.setModules(Collections.singletonList(moduleDescriptor));
        }
    }
}
