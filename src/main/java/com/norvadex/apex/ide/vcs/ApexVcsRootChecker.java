/*
 * Tells the platform which paths belong to this VCS. A path is a root when it holds a .apex
 * directory. Any path ending in .apex, in any letter case, counts as the VCS's own directory.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.openapi.vcs.VcsKey;
import com.intellij.openapi.vcs.VcsRootChecker;

import java.io.File;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexVcsRootChecker extends VcsRootChecker {
    public boolean isRoot(@NotNull String path) {
        return ApexVcsUtil.isRoot(new File(path));
    }

    @NotNull
    public VcsKey getSupportedVcs() {
        return ApexVcs.getKey();
    }

    public boolean isVcsDir(@NonNls @Nullable String path) {
        return (path != null && path.toLowerCase().endsWith(".apex"));
    }
}
