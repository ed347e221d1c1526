// Stand-in for IntelliJ Platform's VcsFileUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.vcsUtil;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VcsFileUtil {
    /** The path of the file relative to the root, or null when the root doesn't hold it. */
    @Nullable
    public static String relativePath(@NotNull VirtualFile root, @NotNull FilePath path) {
        return FileUtil.getRelativePath(root.getPath(), path.getPath(), '/');
    }
}
