/*
 * Base class for handlers that set up the VCS for a module. Subclasses implement init and share
 * getModuleRoot, which finds the directory to version. When it cannot find one, it logs an error
 * through the project's ApexVcs and returns null.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexVcsInitFromSourcesHandler {
    public abstract void init(@NotNull Module module);

    @Nullable
    protected static VirtualFile getModuleRoot(Module module) {
        // Only the first content entry is used, so a module with several roots has the others
        // ignored, and a module with none gives null here.
        ContentEntry contentEntry = ContainerUtil.getFirstItem(java.util.Arrays.asList(ModuleRootManager.getInstance(module).getContentEntries()));
        if (contentEntry == null) {
            ApexVcs.getInstance(module.getProject()).logError(ApexBundle.getText("ApexVcs.error.no.content.entry", new Object[0]));
            return null;
        }
        // getFile is null when the entry's URL points at no existing file, and that case is logged
        // with its own message.
        VirtualFile root = contentEntry.getFile();
        if (root == null) {
            ApexVcs.getInstance(module.getProject()).logError(ApexBundle.getText("ApexVcs.error.invalid.content.entry", new Object[0]));
            return null;
        }
        return root;
    }
}
