/*
 * Turns the changes to one Lightning bundle folder into calls on a deploy descriptor builder.
 * addBundle maps file names to files: first the snapshot folder's direct children that are not in
 * the deleted set, then filesToAdd, which replace same-named snapshot entries. An empty map
 * deletes the bundle. Otherwise it adds one deploy component named after the folder, plus each
 * file placed under the type's folder and that name.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.util.SFException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningDeployHelper implements SFBundlePartsContainer.BundlesDescriptorBuilder {
    private final DescriptorBuilder myDescriptorBuilder;

    public LightningDeployHelper(DescriptorBuilder descriptorBuilder) {
        myDescriptorBuilder = descriptorBuilder;
    }

    @Override
    public void addBundle(@Nullable VirtualFile snapshot, FilePath bundleFolderPath, List<VirtualFile> filesToAdd, Set<VirtualFile> deletedFilesSnapshots) throws SFException {
        Map<String, VirtualFile> files = new HashMap<>();

        if (snapshot != null) {
            // SKIP_ROOT and ONE_LEVEL_DEEP limit the visit to direct children; visitFile also
            // returns false, so the visitor never descends.
            VfsUtilCore.visitChildrenRecursively(snapshot, new VirtualFileVisitor(VirtualFileVisitor.SKIP_ROOT, VirtualFileVisitor.ONE_LEVEL_DEEP) {
                @Override
                public boolean visitFile(@NotNull VirtualFile file) {
                    if (!deletedFilesSnapshots.contains(file)) {
                        files.put(file.getName(), file);
                    }
                    return false;
                }
            });
        }

        VirtualFile bundleFolder = bundleFolderPath.getVirtualFile();

        filesToAdd.forEach(file -> {
            assert bundleFolder != null;

            // put overwrites by name; e.g. a snapshot with a.cmp and b.js, b.js deleted, and a new
            // a.cmp added gives {a.cmp → new file}.
            files.put(file.getName(), file);
        });

        SFMetaComponentType TYPE = SFMetaComponentType.LIGHTNING_BUNDLE;
        String componentName = bundleFolderPath.getName();

        // Empty when there is no snapshot and nothing to add, or when all snapshot files are
        // deleted and nothing is added.
        if (files.isEmpty()) {
            addBundleToDelete(bundleFolderPath);
        } else {
            myDescriptorBuilder.addComponentToDeploy(TYPE, componentName);
            for (VirtualFile file : files.values()) {
                // The hierarchy is the type's folder, then the bundle name.
                myDescriptorBuilder.addPresentFile(file, TYPE.getFolder(), componentName);
            }
        }
    }

    @Override
    public void addBundleToDelete(FilePath path) {
        // The component name is the last segment of the bundle folder path.
        myDescriptorBuilder.addComponentToDelete(SFMetaComponentType.LIGHTNING_BUNDLE, path.getName());
    }
}
