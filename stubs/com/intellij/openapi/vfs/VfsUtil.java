// Stand-in for IntelliJ Platform's VfsUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.text.StringUtil;

import com.intellij.util.io.URLUtil;

import java.io.IOException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VfsUtil extends VfsUtilCore {
    /**
     * The directory at the relative path (parts separated by '/') under the parent, creating the
     * parts that are missing.
     */
    @NotNull
    public static VirtualFile createDirectoryIfMissing(@NotNull VirtualFile parent, @NotNull String relativePath) throws IOException {
        VirtualFile dir = parent;
        for (String name : StringUtil.split(relativePath, "/")) {
            VirtualFile child = dir.findChild(name);
            dir = child != null ? child : dir.createChildDirectory(VfsUtil.class, name);
        }
        return dir;
    }

    /** The file a file: or jar: URL points at, or null when there is none. */
    @Nullable
    public static VirtualFile findFileByURL(@NotNull URL url) {
        String path = URLUtil.unescapePercentSequences(url.getPath());
        if ("jar".equals(url.getProtocol())) path = StringUtil.trimStart(path, "file:");
        return VirtualFileManager.getInstance().findFileByUrl(url.getProtocol() + "://" + path);
    }
}
