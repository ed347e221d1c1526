/*
 * Deletes virtual files: either a file together with its companion meta XML, or a bundle folder
 * that no longer holds any files. Every deletion goes through deleteVirtualFile, which runs it
 * inside a write action and skips files that are null or no longer valid.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class DeleteWrapper {
    public static void deleteWithMeta(VirtualFile file, @NotNull Project project) throws IOException {
        // The meta XML is looked up first, while the file itself still exists.
        VirtualFile metaXml = MetaXmlHelper.getMetaXmlIfHas(file, project);
        deleteVirtualFile(file);
        if (metaXml != null) {
            deleteVirtualFile(metaXml);
        }
    }

    public static void deleteEmptyBundleFolderFor(@NotNull VirtualFile file, @NotNull Project project) throws IOException {
        VirtualFile folder = file.getParent();
        if (folder == null || !folder.isDirectory() || !folder.exists()) {
            return;
        }
        // True only when the folder tree contains no files, just directories
        boolean isEmptyFolder = VfsUtilCore.processFilesRecursively(folder, VirtualFile::isDirectory);
        // Even an empty folder is kept unless the component type manager treats it as a bundle or
        // part of one.
        if (isEmptyFolder && ComponentTypeManager.getInstance(project).isBundleOrPart(new FileRef(folder))) {
            deleteVirtualFile(folder);
        }
    }

    public static void deleteVirtualFile(VirtualFile vf) throws IOException {
        new WriteActionWrapper<Void>() {
            @Override
            protected void run() throws IOException {
                // A null or already invalid file is skipped, so deleting the same file twice does
                // nothing the second time.
                if (vf != null && vf.isValid()) {
                    vf.delete(this);
                }
            }
        }.execute();
    }
}
