/*
 * Records local file operations on the project in the project's ApexVcs index before the platform
 * carries them out. The constructor registers the handler with the local file system only for a
 * non-default project and ties its disposal to the project, when it unregisters itself. Each hook
 * first runs a canProcess check, then reports a move, copy, new file or deletion to the index.
 * Every hook returns false or null, so the file system still performs the operation itself.
 */
package com.norvadex.apex.ide.vcs.index;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.VcsDirtyScopeManager;
import com.intellij.openapi.vfs.LocalFileOperationsHandler;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.util.ThrowableConsumer;
import com.norvadex.apex.ide.vcs.ApexVcs;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * ApexVcs implementation for file operations handler used to detect modifications
 */
public class ApexVcsFileOperationsHandler implements LocalFileOperationsHandler, Disposable {
    private final Project myProject;
    private final LocalFileSystem myLfs;
    private final ChangeListManager myChangeListManager;


    public ApexVcsFileOperationsHandler(Project project) {
        myProject = project;

        myLfs = LocalFileSystem.getInstance();
        // Left null for the default project; the handler is only registered for other projects,
        // where canProcess relies on it.
        myChangeListManager = project.isDefault() ? null : ChangeListManager.getInstance(myProject);

        if (!myProject.isDefault()) {
            myLfs.registerAuxiliaryFileOperationsHandler(this);
            Disposer.register(myProject, this);
        }
    }

    // Calculate move details and return false
    @Override
    public boolean rename(VirtualFile file, String newName) throws IOException {
        if (!canProcess(file)) {
            return false;
        }

        VirtualFile parentDir = file.getParent();
        // A directory below a source root is recorded as moves of its direct children. A source
        // root, or a directory outside every source root, goes to the index as a directory rename
        // and marks all VCS state dirty, with VcsException rethrown as IOException.
        if (file.isDirectory()) {
            if (parentDir != null && !isSourceRootDirOrAbove(file)) {
                indexDirectoryMove(parentDir, file, newName);
                return false;
            }
            try {
                getVcsIndex().indexDirectoryRename(file, newName);
                VcsDirtyScopeManager.getInstance(myProject).markEverythingDirty();
            } catch (VcsException e) {
                throw new IOException(e);
            }
            return false;
        }
        // A file rename is recorded as a move within the same parent, e.g. /p/src/A.cls renamed to
        // B.cls gives /p/src/B.cls.
        getVcsIndex().indexFileMove(file, file.getPath(), constructFilePath(parentDir.getPath(), newName));
        return false;
    }

    /**
     * Only immediate children are reported, each under the new directory: parent /p/src, new name
     * cls2 and child A.cls give /p/src/cls2/A.cls.
     */
    private void indexDirectoryMove(@NotNull VirtualFile parentDir, @NotNull VirtualFile file, String newName) {
        String newDirPath = parentDir.getPath() + "/" + newName;

        for (VirtualFile nextFile : file.getChildren()) {
            getVcsIndex().indexFileMove(nextFile, nextFile.getPath(),
                    constructFilePath(newDirPath, nextFile.getName()));
        }
    }

    @Override
    public boolean move(VirtualFile file, VirtualFile toDir) throws IOException {
        // Both ends must qualify: the file itself and its name under the target directory.
        if (canProcess(file) && canProcess(toDir, file.getName())) {
            getVcsIndex().indexFileMove(file, file.getPath(), constructFilePath(toDir.getPath(), file.getName()));
        }
        return false;
    }

    @Nullable
    @Override
    public File copy(VirtualFile file, VirtualFile toDir, String copyName) throws IOException {
        // Only the destination is checked, and the copy is indexed as a new path; returning null
        // leaves the copying to the platform.
        if (canProcess(toDir, copyName)) {
            getVcsIndex().indexFile(constructFilePath(toDir.getPath(), copyName));
        }
        return null;
    }

    @Override
    public boolean delete(VirtualFile file) throws IOException {
        if (file.isDirectory()) {
            // Directories return true so the visit descends into them; each file is reported
            // through doDelete, whose false result only stops descent below that file.
            VfsUtilCore.visitChildrenRecursively(file, new VirtualFileVisitor() {
                @Override
                public boolean visitFile(@NotNull VirtualFile file) {
                    return file.isDirectory() || doDelete(file);
                }
            });
        } else {
            doDelete(file);
        }
        return false;
    }

    private boolean doDelete(VirtualFile file) {
        if (!canProcess(file)) {
            return false;
        }
        getVcsIndex().indexFileDeletion(file);
        return false;
    }

    @Override
    public boolean createFile(VirtualFile dir, String name) throws IOException {
        if (!canProcess(dir, name)) {
            return false;
        }
        getVcsIndex().indexFile(constructFilePath(dir.getPath(), name));
        return false;
    }

    @Override
    public boolean createDirectory(VirtualFile dir, String name) throws IOException {

        return false;
    }

    @Override
    public void afterDone(ThrowableConsumer<LocalFileOperationsHandler, IOException> invoker) {

    }

    private boolean canProcess(VirtualFile file) {
        if (!isCurrentProjectFile(file)) {
            return false;
        }

        if (myChangeListManager.isIgnoredFile(file)) {
            return false;
        }
        // A directory passes once it is in a module and not ignored; only files are asked whether
        // the index can hold them.
        return file.isDirectory() ? true : getVcsIndex().canIndex(file);
    }

    private boolean canProcess(VirtualFile dir, String name) {
        if (!isCurrentProjectFile(dir)) {
            return false;
        }

        if (myChangeListManager.isIgnoredFile(dir)) {
            return false;
        }
        return getVcsIndex().canIndex(dir, name);
    }

    private boolean isCurrentProjectFile(VirtualFile file) {
        return ProjectFileIndex.getInstance(myProject).getModuleForFile(file) != null;
    }

    @NotNull
    private ApexVcsIndex getVcsIndex() {
        return ApexVcs.getInstance(myProject).getIndex();
    }


    @Override
    public void dispose() {
        myLfs.unregisterAuxiliaryFileOperationsHandler(this);
    }

    /**
     * Joins two path parts with one separator: a single leading slash or backslash is dropped from
     * the right part, and a backslash anywhere in the left part selects backslash. For example,
     * C:\a and /b give C:\a\b, while /a/ and b give /a/b.
     */
    public static String constructFilePath(String subPathLeft, String subPathRight) {
        if (subPathRight.startsWith("\\") || subPathRight.startsWith("/")) {
            subPathRight = subPathRight.substring(1);
        }
        char fileSeparator = subPathLeft.contains("\\") ? '\\' : '/';
        return subPathLeft.endsWith(String.valueOf(fileSeparator)) ?
                subPathLeft + subPathRight :
                subPathLeft + fileSeparator + subPathRight;
    }

    /**
     * True when no source root contains the directory, as for folders above the roots, or when the
     * directory is itself a source root.
     */
    private boolean isSourceRootDirOrAbove(@NotNull VirtualFile dir) throws IOException {
        VirtualFile sourceRoot = ProjectFileIndex.getInstance(myProject).getSourceRootForFile(dir);
        return sourceRoot == null || sourceRoot.equals(dir);
    }

    public static String getSystemIndependentFilePath(String path) {
        // Turns backslashes into slashes, then collapses runs of slashes, so C:\x\\y becomes
        // C:/x/y.
        return FileUtil.toSystemIndependentName(path).replaceAll("/+", "/");
    }
}
