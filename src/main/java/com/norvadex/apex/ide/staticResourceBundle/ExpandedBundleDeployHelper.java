/*
 * Turns an expanded static resource folder back into a zipped component for deployment. addBundle
 * merges two sources into an in-memory tree of InnerFolder nodes: first the VCS snapshot of the
 * bundle minus deleted files, then the files present in the working folder, which replace snapshot
 * entries with the same path. An empty tree registers the resource for deletion. Otherwise the
 * tree is zipped into a file in a lazily created temp directory and handed to the descriptor
 * builder as a static resource. Subclasses can hook processPackedBundleFolder after packing and
 * can override doPackBundle.
 */
package com.norvadex.apex.ide.staticResourceBundle;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.deploy.DescriptorBuilder;
import com.norvadex.apex.ide.deploy.SFBundlePartsContainer;
import com.norvadex.apex.ide.vcs.WriteActionWrapper;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.util.SFException;
import com.norvadex.salesforce.zip.ZipPacker;
import com.norvadex.salesforce.zip.ZippedFiles;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ExpandedBundleDeployHelper implements SFBundlePartsContainer.BundlesDescriptorBuilder {
    private final DescriptorBuilder myDescriptorBuilder;
    private VirtualFile myTempDir;

    public ExpandedBundleDeployHelper(final DescriptorBuilder descriptorBuilder) {
        myDescriptorBuilder = descriptorBuilder;
    }

    @Override
    public void addBundle(VirtualFile folder, FilePath bundleFolderPath, List<VirtualFile> filesToAdd, Set<VirtualFile> deletedFilesSnapshots) throws SFException {
        try {
            InnerFolder root = new InnerFolder();

            if (folder != null) {
                buildBundleSnapshotTree(root, folder, deletedFilesSnapshots);
                // When the snapshot is a non-empty directory it lands as the single child of the
                // fresh root, so that child becomes the root; otherwise root is kept as it is.
                InnerFolder snapshotRoot = ContainerUtil.getFirstItem(root.mySubFolders.values());
                if (snapshotRoot != null) root = snapshotRoot;
            }

            VirtualFile bundleFolder = bundleFolderPath.getVirtualFile();
            for (VirtualFile presentFile : filesToAdd) {
                assert bundleFolder != null;
                // Each present file is placed at its path relative to bundleFolder, with
                // intermediate nodes created as needed; the put below replaces a snapshot file of
                // the same name.
                InnerFolder innerFolder = getOrCreateBundleParentInnerFolder(
                        root, bundleFolder, presentFile.getParent());
                innerFolder.myFiles.put(presentFile.getName(), presentFile);
            }

            SFMetaComponentType TYPE = SFMetaComponentType.STATIC_RESOURCE;
            // Example: a bundle whose snapshot files were all deleted and which has no present
            // files gives an empty root, and the bundle becomes a deletion.
            if (root.isEmpty()) {
                addBundleToDelete(bundleFolderPath);
            } else {
                myDescriptorBuilder.addPresentStraightComponent(
                        doPackBundle(root, bundleFolderPath, getTempDir()), TYPE
                );

                processPackedBundleFolder(bundleFolderPath);
            }
        } catch (IOException | VcsException e) {
            throw new SFException(e);
        }
    }

    @Override
    public void addBundleToDelete(final FilePath filePath) {
        // The component name is the file name without its extension, so a path named logo.zip
        // deletes the resource logo.
        myDescriptorBuilder.addComponentToDelete(SFMetaComponentType.STATIC_RESOURCE, FileUtil.getNameWithoutExtension(filePath.getName()));
    }

    protected void processPackedBundleFolder(final FilePath bundleFolderPath) throws VcsException {
    }

    protected VirtualFile doPackBundle(
            final InnerFolder root, final FilePath bundleFolderPath, final VirtualFile tempVDir)
            throws IOException, SFException {
        // The root's own group name is empty and only its children are packed, so entries sit at
        // the top of the zip rather than under a root folder.
        ZipPacker.GroupItem rootItem = root.createZipItem("");
        ZippedFiles zip = new ZipPacker().packItems(ContainerUtil.map(rootItem.getSubItems(), i -> i));
        zip.close();
        return new WriteActionWrapper<VirtualFile>() {
            @Override
            protected VirtualFile runWithResult() throws IOException {
                VirtualFile packedBundle = tempVDir.createChildData(this, bundleFolderPath.getName());
                packedBundle.setBinaryContent(zip.getBytes());
                return packedBundle;
            }
        }.execute();
    }

    @NotNull
    public static VirtualFile createTempDirectory() throws IOException {
        File tempDirectory = FileUtil.createTempDirectory("expanded", "bundles");
        VirtualFile tempVDir = VfsUtil.findFileByIoFile(tempDirectory, true);
        assert tempVDir != null;
        //noinspection ConstantConditions
        return tempVDir;
    }

    public VirtualFile getTempDir() throws IOException {
        // Created on first use and reused for every bundle this helper instance packs.
        if (myTempDir == null) myTempDir = createTempDirectory();
        return myTempDir;
    }

    private static InnerFolder getOrCreateBundleParentInnerFolder(final InnerFolder root, final VirtualFile bundleFolder, final VirtualFile bundleSubFolder) {
        // Recursion stops at the bundle folder; each level above it resolves its parent first,
        // then finds or adds its own node by name. For example, bundleFolder/css/img yields root,
        // then css, then img. Precondition: bundleSubFolder lies inside bundleFolder.
        if (bundleFolder.equals(bundleSubFolder)) {
            return root;
        }
        VirtualFile parentFolder = bundleSubFolder.getParent();
        assert parentFolder != null;
        InnerFolder parentInnerFolder = getOrCreateBundleParentInnerFolder(root, bundleFolder, parentFolder);
        return parentInnerFolder.mySubFolders.computeIfAbsent(bundleSubFolder.getName(), key -> new InnerFolder());
    }

    private static void buildBundleSnapshotTree(final InnerFolder innerFolder, final VirtualFile snapshot, final Set<VirtualFile> deletedFileSnapshots) {
        // A directory becomes a node only if it is non-empty after recursion, so folders holding
        // only deleted files are dropped; files listed in deletedFileSnapshots are skipped.
        if (snapshot.isDirectory()) {
            InnerFolder subFolder = new InnerFolder();
            VfsUtilCore.visitChildrenRecursively(snapshot, new VirtualFileVisitor(VirtualFileVisitor.SKIP_ROOT, VirtualFileVisitor.ONE_LEVEL_DEEP) {
                @Override
                public boolean visitFile(@NotNull final VirtualFile child) {
                    buildBundleSnapshotTree(subFolder, child, deletedFileSnapshots);
                    // Returning false stops the visitor from descending, since the recursive call
                    // handles deeper levels itself.
                    return false;
                }
            });
            if (!subFolder.isEmpty()) {
                innerFolder.mySubFolders.put(snapshot.getName(), subFolder);
            }
        } else if (!deletedFileSnapshots.contains(snapshot)) {
            innerFolder.myFiles.put(snapshot.getName(), snapshot);
        }
    }

    protected static class InnerFolder {
        public final Map<String, InnerFolder> mySubFolders = new HashMap<>();
        public final Map<String, VirtualFile> myFiles = new HashMap<>();


        public ZipPacker.GroupItem createZipItem(final String ownName) {
            ZipPacker.GroupItem result = new ZipPacker.GroupItem(ownName);
            mySubFolders.forEach((name, subFolder) -> result.addSubItem(subFolder.createZipItem(name)));
            myFiles.forEach((name, file) -> result.addSubItem(new ZipPacker.FSFileItem(VfsUtilCore.virtualToIoFile(file))));
            return result;
        }

        public boolean isEmpty() {
            return mySubFolders.isEmpty() && myFiles.isEmpty();
        }
    }
}
