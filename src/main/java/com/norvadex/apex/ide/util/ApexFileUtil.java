/*
 * Provides file helpers for Apex VCS work. It finds children by exact name, deletes virtual files
 * inside a write command, and builds FilePaths for a component type's folder and its entries under
 * a root. It also trims a root prefix from paths. Entry paths are built on top of the folder path,
 * and both go through createFilePath.
 */
package com.norvadex.apex.ide.util;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.vcsUtil.VcsUtil;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexFileUtil {
    @Nullable
    public static VirtualFile findChildCaseSensitive(@NotNull VirtualFile parent, String name) {
        VirtualFile result = null;
        final VirtualFile[] children = parent.getChildren();
        if (children == null || children.length == 0) {
            return null;
        }
        for (VirtualFile next : children) {
            // StringUtil.equals compares names exactly, so "Foo.cls" does not match "foo.cls". The
            // first exact match wins.
            if (StringUtil.equals(next.getName(), name)) {
                result = next;
                break;
            }
        }
        return result;
    }

    public static void deleteFile(final Project project, @NotNull final ApexVcs apexVcs, @NotNull final VirtualFile virtualFile) {
        // Deleting from the virtual file system must run inside a write action. The command
        // wrapper provides it.
        new WriteCommandAction.Simple(project) {
            @Override
            protected void run() {
                try {
                    // The exists check skips files that are already gone. An IOException during
                    // delete is logged through the VCS and not rethrown.
                    if (virtualFile.exists()) {
                        virtualFile.delete(this);
                    }
                } catch (IOException e) {
                    apexVcs.logError(e);
                }
            }
        }.execute();
    }

    public static FilePath createEntryFilePath(SFMetaComponentType componentType, String entryName, String root) {
        // is sf INameDeclaration a part of path?
        String path = createTypeFilePath(root, componentType) + entryName;
        // The extension gets a dot only when it is non-empty, so a type without an extension
        // yields a bare entry name.
        String extension = componentType.getExtension();
        if (!StringUtil.isEmpty(extension)) {
            path += "." + extension;
        }
        return createFilePath(path, false);
    }

    public static FilePath createTypeFilePath(String root, SFMetaComponentType componentType) {
        // For example, root "C:\proj\src" with folder "classes" gives the directory path
        // "C:/proj/src/classes".
        String path = FileUtil.toSystemIndependentName(root) + "/" + componentType.getFolder();
        return createFilePath(path, true);
    }

    public static FilePath createFilePath(String path, boolean isDirectory) {
        return VcsUtil.getFilePath(path, isDirectory);
    }

    @NotNull
    public static String makeRelativeIfPossible(@NotNull String path, @NotNull String root) {
        // Collapsing repeated slashes lets "/work//proj/src/A.cls" with root "/work/proj" become
        // "/work/proj/src/A.cls", which then yields "/src/A.cls". The leading slash is kept.
        path = FileUtil.toSystemIndependentName(path).replaceAll("/+", "/");
        root = FileUtil.toSystemIndependentName(root).replaceAll("/+", "/");

        // When the normalized path contains the root, the first root.length() characters are
        // dropped. Otherwise the normalized path is returned unchanged.
        return path.contains(root) ? path.substring(root.length()) : path;
    }
}
