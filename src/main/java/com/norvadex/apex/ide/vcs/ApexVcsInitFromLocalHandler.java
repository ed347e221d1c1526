/*
 * Sets up the VCS for a module from its existing local files by passing the module's root
 * directory to the project's repository manager.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class ApexVcsInitFromLocalHandler extends ApexVcsInitFromSourcesHandler {
    public void init(@NotNull Module module) {
        VirtualFile root = getModuleRoot(module);
        // Stops quietly when no root is found, because getModuleRoot has already logged why.
        if (root == null)
            return;
        ApexRepositoryManager repositoryManager = ApexRepositoryManager.getInstance(module.getProject());
        if (repositoryManager != null)
            repositoryManager.initFromSources(root);
    }
}
