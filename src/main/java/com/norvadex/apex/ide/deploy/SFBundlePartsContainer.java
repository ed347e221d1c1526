/*
 * Groups the files of expanded bundles by bundle folder, keeping present files and snapshots of
 * deleted files for each folder. processBundles passes each group to a BundlesDescriptorBuilder
 * together with a folder resolved from the ApexVcs index when one exists, or otherwise from the
 * folder path itself. The same builder interface is the callback that SFBundleContainer uses.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.checkin.DeletionDescriptor;
import com.norvadex.salesforce.util.SFException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SFBundlePartsContainer {
    private final Project myProject;
    private final Map<FileRef, ExpandedBundle> myFolder2Bundle = new HashMap<>();

    public SFBundlePartsContainer(Project project) {
        myProject = project;
    }

    public void processBundles(BundlesDescriptorBuilder builder) throws SFException {
        try {
            // Backed by a HashMap, so bundles reach the builder in no fixed order.
            for(Map.Entry<FileRef, ExpandedBundle> folder2Bundle : getFolder2BundleEntries()) {
                FilePath bundleFolderPath = folder2Bundle.getKey().getFilePath();
                ExpandedBundle expandedBundle = folder2Bundle.getValue();
                VirtualFile snapshotFolder = getSnapshotFolder(bundleFolderPath);
                builder.addBundle(snapshotFolder, bundleFolderPath, expandedBundle.myPresentFiles, expandedBundle.myDeletedFileSnapshots);
            }
        } catch (VcsException e) {
            throw new SFException(e);
        }
    }

    private Iterable<Map.Entry<FileRef, ExpandedBundle>> getFolder2BundleEntries() {
        return myFolder2Bundle.entrySet();
    }

    private VirtualFile getSnapshotFolder(FilePath bundleFolder) throws VcsException {
        ApexVcs apexVcs = ApexVcs.getInstance(myProject);
        return apexVcs == null ? bundleFolder.getVirtualFile() : apexVcs.getIndex().findFileSnapshotOrDir(bundleFolder);
    }

    /**
     * The bundle is registered before the directory check, so an empty directory still counts as a
     * bundle; nested directories are flattened, for example css/ holding a.css and b.css adds both
     * files.
     */
    public void addPresentBundlePart(FileRef bundleFolder, VirtualFile file) {
        List<VirtualFile> presentFiles = getOrCreateBundle(bundleFolder).myPresentFiles;
        if(file.isDirectory()){
            for(VirtualFile child : VfsUtil.getChildren(file)){ addPresentBundlePart(bundleFolder, child); }
        } else{
            presentFiles.add(file);
        }
    }

    public void addDeletedBundlePart(FileRef bundleFolder, DeletionDescriptor deletion) {
        // Stored in a set, so the same snapshot is only kept once.
        getOrCreateBundle(bundleFolder).myDeletedFileSnapshots.add(deletion.getSnapshotFile());
    }

    /**
     * Registers a bundle with no parts, which processBundles still reports to the builder.
     */
    public void addBundle(FileRef file) {
        getOrCreateBundle(file);
    }

    private ExpandedBundle getOrCreateBundle(FileRef bundleFolder) {
        return myFolder2Bundle.computeIfAbsent(bundleFolder, key -> new ExpandedBundle());
    }

    /**
     * Per-folder state, created lazily by getOrCreateBundle.
     */
    private static class ExpandedBundle {
        public final List<VirtualFile> myPresentFiles = new ArrayList<>();
        public final Set<VirtualFile> myDeletedFileSnapshots = new HashSet<>();
    }

    public interface BundlesDescriptorBuilder {
        void addBundle(VirtualFile snapshotFolder, FilePath bundleFolderPath, List<VirtualFile> presentBundleParts, Set<VirtualFile> deletedBundlePartsSnapshots) throws SFException;
        void addBundleToDelete(FilePath bundleFolderPath);
    }
}
