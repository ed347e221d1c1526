/*
 * Sets up the VCS for a module from server content. It first creates the repository for the
 * module's root synchronously. It then gathers every local file under that root that the VCS index
 * can handle. Finally it hands that list to a retrieve handler that runs silently under the given
 * action name.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.norvadex.apex.ide.project.plugin.SFRetrieveHandler;
import com.norvadex.apex.ide.vcs.index.ApexVcsIndex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexVcsInitFromServerHandler extends ApexVcsInitFromSourcesHandler {
    public void init(@NotNull Module module)
    {
        ApexVcs apexVcs = ApexVcs.getInstance(module.getProject());
        if(apexVcs == null) return;
        VirtualFile root = getModuleRoot(module);
        if(root == null) return;
        ApexRepositoryManager repositoryManager = apexVcs.getRepositoryManager();
        // The repository is created before the file list is gathered and before the retrieve
        // starts.
        repositoryManager.createRepositorySync(root);

        List<VirtualFile> sourceFilesList = getSourceFilesList(apexVcs, root);
        new SFRetrieveHandler(module)
                .withActionName("Initializing ApexVCS")
                .retrieveSilently(sourceFilesList);
    }

    private static List<VirtualFile> getSourceFilesList(@NotNull ApexVcs apexVcs, @NotNull VirtualFile root)
    {
        List<VirtualFile> result = new ArrayList<>();
        ApexVcsIndex vcsIndex = apexVcs.getIndex();
        // Collects every file below root that the VCS index can handle
        VfsUtilCore.visitChildrenRecursively(root, new VirtualFileVisitor() {
            public boolean visitFile(@NotNull VirtualFile file) {
                // Returning true lets the visitor descend into directories. For a plain file the
                // returned false only means there are no children to visit, whether or not the
                // file was collected.
                if (file.isDirectory()) return true;
                if (!vcsIndex.canIndex(file)) return false;
                result.add(file);
                return false;
            }
        });
        return result;
    }
}
