/*
 * Collects the expanded bundles present under a source root and the bundle folders that have
 * deletions, then passes both to a builder. processBundles reports each present bundle with empty
 * part lists. It asks for a bundle to be deleted only when no present bundle has the same file
 * path.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.vcsUtil.VcsUtil;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.salesforce.util.SFException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SFBundleContainer {
    private List<VirtualFile> myExpandedBundles = new ArrayList<>();
    /**
     * A set, so a bundle with several deleted parts is reported once.
     */
    private final Set<FileRef> myBundlesWithDeletions = new HashSet<>();

    public SFBundleContainer() {
    }

    public void addBundleWithDeletions(FileRef fileRef) {
        myBundlesWithDeletions.add(fileRef);
    }

    public void addBundle(VirtualFile file) {
        myExpandedBundles.add(file);
    }

    public void processBundles(SFBundlePartsContainer.BundlesDescriptorBuilder builder) throws SFException {
        for(VirtualFile next : myExpandedBundles){
            FilePath resourcePath = VcsUtil.getFilePath(next);
            builder.addBundle(next, resourcePath, Collections.emptyList(), Collections.emptySet());
        }
        myBundlesWithDeletions.forEach(it -> {
            // Linear match by FilePath: if folder X still exists, nothing is deleted; if it is
            // gone, X is passed to addBundleToDelete.
            VirtualFile bundle = ContainerUtil.find(myExpandedBundles, snapshot -> it.getFilePath().equals(VcsUtil.getFilePath(snapshot)));
            if(bundle == null){ builder.addBundleToDelete(it.getFilePath()); }
        });
    }
}
