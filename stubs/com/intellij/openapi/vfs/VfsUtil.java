// Stand-in for IntelliJ Platform's VfsUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vfs;

import java.io.File;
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

    /** Creates the folder at the absolute path and its missing parents. */
    @Nullable
    public static VirtualFile createDirectoryIfMissing(@NotNull String directoryPath) throws IOException {
        java.io.File dir = new java.io.File(directoryPath);
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(dir);
    }

    /** The file a file: or jar: URL points at, or null when there is none. */
    @Nullable
    public static VirtualFile findFileByURL(@NotNull URL url) {
        String path = URLUtil.unescapePercentSequences(url.getPath());
        if ("jar".equals(url.getProtocol())) path = StringUtil.trimStart(path, "file:");
        return VirtualFileManager.getInstance().findFileByUrl(url.getProtocol() + "://" + path);
    }

    public static void saveText(@NotNull VirtualFile file, @NotNull String text) throws IOException {
        file.setBinaryContent(text.getBytes(file.getCharset()));
    }

    @NotNull
    public static VirtualFile[] getChildren(@NotNull VirtualFile dir) {
        VirtualFile[] children = dir.getChildren();
        return children == null ? VirtualFile.EMPTY_ARRAY : children;
    }

    @Nullable
    public static VirtualFile findRelativeFile(@Nullable VirtualFile base, String... path) {
        VirtualFile file = base;
        for (String name : path) {
            if (file == null) return null;
            file = file.findChild(name);
        }
        return file;
    }

    @NotNull
    public static VirtualFile copy(Object requestor, @NotNull VirtualFile file, @NotNull VirtualFile toDir) throws IOException {
        return file.copy(requestor, toDir, file.getName());
    }

    @NotNull
    public static String extractFileName(@Nullable String urlOrPath) {
        if (urlOrPath == null) return "";
        int index = urlOrPath.lastIndexOf('/');
        return index < 0 ? urlOrPath : urlOrPath.substring(index + 1);
    }

    @Nullable
    public static String getParentDir(@Nullable String urlOrPath) {
        if (urlOrPath == null) return null;
        int index = urlOrPath.lastIndexOf('/');
        return index < 0 ? null : urlOrPath.substring(0, index);
    }

    /**
     * Ignores refreshIfNeeded and never refreshes; the platform's version refreshes the file
     * system when the file is not found and the flag is set.
     */
    @Nullable
    public static VirtualFile findFileByIoFile(@NotNull File file, boolean refreshIfNeeded) {
        return LocalFileSystem.getInstance().findFileByIoFile(file);
    }
}
