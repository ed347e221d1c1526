package com.norvadex.apex.ide.vcs;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.rollback.DefaultRollbackEnvironment;
import com.intellij.openapi.vcs.rollback.RollbackProgressListener;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.ide.util.ApexFileUtil;
import com.norvadex.apex.ide.vcs.index.ApexVcsIndex;
import com.norvadex.apex.ide.vcs.index.IndexRecord;
import com.norvadex.apex.ide.vcs.restore.NoSnapshotNotificationListener;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Rollback for the Apex VCS: each change is restored from its snapshot in the administrative area,
 * and the index record for the affected path is removed or marked untouched.
 */
public class ApexRollbackEnvironment extends DefaultRollbackEnvironment {

    private static final Logger LOG = Logger.getInstance(ApexRollbackEnvironment.class);

    @NotNull
    private final Project myProject;

    public ApexRollbackEnvironment(@NotNull Project project) {
        myProject = project;
    }

    @Override
    public String getRollbackOperationName() {
        return ApexBundle.getText("rollback.operation.name");
    }

    @Override
    public void rollbackChanges(List<Change> changes, List<VcsException> vcsExceptions, @NotNull RollbackProgressListener listener) {
        ApexVcs apexVcs = ApexVcs.getInstance(myProject);

        assert (apexVcs != null);

        // The work-in-progress flag stays set while the loop runs. It is reset in the finally
        // block, even when a change throws a RuntimeException.
        apexVcs.getRepositoryManager().setWorkInProgress(true);
        try {

        // A failing change does not stop the loop. Its VcsException, or an IOException wrapped in
        // one, is added to vcsExceptions and the next change is processed.
        for (Change change : changes) {
            try {
                Change.Type type = change.getType();
                if (type == Change.Type.MODIFICATION) {
                    doModificationRollback(change, apexVcs);
                } else if (type == Change.Type.NEW) {
                    doCreationRollback(change, apexVcs);
                } else if (type == Change.Type.DELETED) {
                    doDeletionRollback(change, apexVcs);
                } else if (type == Change.Type.MOVED) {
                    doMovedRollback(change, apexVcs);
                } else {
                    throw new VcsException(ApexBundle.getText("ApexVcs.error.unsupported.change.type", type));
                }
            } catch (VcsException e) {
                vcsExceptions.add(e);
            } catch (IOException e) {
                vcsExceptions.add(new VcsException(e));
            }
        }
        } finally {
            apexVcs.getRepositoryManager().setWorkInProgress(false);
        }
    }

    /**
     * Missing-file deletions are accepted and left alone. Nothing is restored and no exception is
     * reported.
     */
    @Override
    public void rollbackMissingFileDeletion(List<FilePath> files, List<VcsException> exceptions, RollbackProgressListener listener) {

    }

    /**
     * Rolls back the modification by just putting the file back its initial state stored in the VCS snapshot.
     * The record of the file is then removed from the index. If the file has conflicts, they are logged instead.
     *
     * @param change the change to use for rollback
     * @param apexVcs the VCS instance
     * @throws VcsException in case of any VCS error
     */
    private void doModificationRollback(@NotNull Change change, @NotNull ApexVcs apexVcs) throws VcsException {
        VirtualFile virtualFile = getAfterRevisionVirtualFile(change);

        ContentRevision beforeRevision = change.getBeforeRevision();
        if (beforeRevision == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.before.content", change));
        }

        // The snapshot is looked up by the 'before' path, but the content is written to the
        // 'after' file. Both are expected to be the same file for a modification.
        VirtualFile snapshot = apexVcs.getIndex().findFileSnapshot(beforeRevision.getFile());
        if (snapshot == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.snapshot.for.file", virtualFile.getName()));
        }

        new WriteCommandAction.Simple(myProject) {
            @Override
            protected void run() throws Throwable {
                IndexRecord indexRecord = apexVcs.getIndex().getRecord(virtualFile.getPath());
                // A file with recorded conflicts is neither overwritten nor removed from the
                // index. It is only reported, so the conflict state survives the rollback.
                if (indexRecord != null && indexRecord.isHasConflicts()) {
                    apexVcs.logConflicts(ApexBundle.getText("ApexVCS.merge.file.needed", virtualFile.getName()),
                            Collections.singletonList(virtualFile), true);
                    return;
                }

                virtualFile.setBinaryContent(snapshot.contentsToByteArray());

                // The record is removed only after the content is restored. Without its record the
                // file counts as unchanged against its snapshot.
                apexVcs.getIndex().removeRecord(virtualFile.getPath());
            }
        }.execute();
    }

    /**
     * Deletes the change file from the local filesystem and also its meta-xml file if the change file is Apex.
     * The record corresponding to the deleted file is removed from the index.
     *
     * @param change the change to use for rollback
     * @param apexVcs the VCS instance
     * @throws VcsException in case of any VCS error
     */
    private void doCreationRollback(@NotNull Change change, @NotNull ApexVcs apexVcs) throws VcsException {
        VirtualFile virtualFile = getAfterRevisionVirtualFile(change);

        // The meta-xml lookup needs PSI, so it runs in a read action before the write command. It
        // stays null for anything that is not an ApexFile.
        PsiFile metaXml = ReadAction.compute(() -> {
                PsiFile apexFile = PsiManager.getInstance(myProject).findFile(virtualFile);

                PsiFile correspondingMetaXml = null;
                if (apexFile instanceof ApexFile) {
                    correspondingMetaXml = ((ApexFile) apexFile).findCorrespondingMetaXml();
                }
                return correspondingMetaXml;
        });

        new WriteCommandAction.Simple(myProject) {
            @Override
            protected void run() throws Throwable {
                // The created file is deleted before its meta-xml. The index record is removed by
                // the path captured before deletion.
                virtualFile.delete(this);
                if (metaXml != null) {
                    metaXml.delete();
                }

                apexVcs.getIndex().removeRecord(virtualFile.getPath());
            }
        }.execute();
    }

    /**
     * Deletion rollback recreates the file according to its snapshot in the VCS paths
     * and adds it as untouched to the VCS index afterwards.
     *
     * @param change the change to use for rollback
     * @param apexVcs the VCS instance
     * @throws VcsException in case of any VCS error
     * @throws IOException in case of any IO exception
     */
    private void doDeletionRollback(@NotNull Change change, @NotNull ApexVcs apexVcs) throws VcsException, IOException {
        doBaseFileRecreation(change, apexVcs);
    }

    /**
     * The rollback of the moved operation is made in two steps:
     * 1. Delete the previously moved file from the filesystem and remove its record from the VCS index.
     * If some folders left after the file deletion are now empty, they are deleted as well.
     * 2. Recreate the file on the base of the VCS snapshot. If the folder for the one is also moved,
     * all missing elements of the change path are recreated. Recreated element are marked as untouched in the index.
     *
     * @param change the change to use for rollback
     * @param apexVcs the VCS instance
     * @throws VcsException in case of any VCS error
     * @throws IOException in case of any IO exception
     */
    private void doMovedRollback(@NotNull Change change, @NotNull ApexVcs apexVcs) throws VcsException, IOException {
        // The moved copies are deleted first so that recreation at the old location cannot collide
        // with the current files, for example after a rename within the same folder.
        deleteCurrentChangeFiles(change, apexVcs);
        doBaseFileRecreation(change, apexVcs);
    }

    /**
     * Recreates the change by its VCS snapshot on the filesystem and adds the recreated files as untouched to the VCS index.
     *
     * @param change the change to use for rollback
     * @param apexVcs the VCS instance
     * @throws VcsException in case of any VCS error
     * @throws IOException in case of any IO exception
     */
    private void doBaseFileRecreation(@NotNull Change change, @NotNull ApexVcs apexVcs) throws VcsException, IOException {
        ContentRevision beforeRevision = change.getBeforeRevision();
        if (beforeRevision == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.before.content", change));
        }

        FilePath beforeRevisionFile = beforeRevision.getFile();

        ApexVcsIndex vcsIndex = apexVcs.getIndex();
        // The path is first made relative to the index and used to pick the administrative area.
        // It is then re-relativized against the root for that path, so it can be resolved inside
        // the area.
        String relPath = vcsIndex.makeRelativeIfPossible(beforeRevisionFile.getPath());

        VirtualFile adminArea = vcsIndex.getAdministrativeArea(relPath);
        VirtualFile componentSnapshot;

        relPath = ApexFileUtil.makeRelativeIfPossible(relPath, vcsIndex.getRoot(relPath));
        componentSnapshot = adminArea.findFileByRelativePath(relPath);

        // A missing snapshot is reported as a notification, not an exception. The change is
        // skipped and no error reaches the caller's exception list.
        if (componentSnapshot == null) {
            apexVcs.logError(ApexBundle.getText("ApexVcs.error.no.snapshot.for.change", change),
                    new NoSnapshotNotificationListener(myProject, beforeRevisionFile.getVirtualFile()));
            return;
        }

        // A path with no parent directory cannot be recreated and is reported as a VcsException.
        final String beforeRevisionParentPath = VfsUtil.getParentDir(relPath);
        if (beforeRevisionParentPath == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.wrong.rel.path", relPath));
        }

        final VirtualFile adminAreaParent = adminArea.getParent();

        // Missing directories are recreated in their own write command, under the admin area's
        // parent, before any file is written.
        VirtualFile beforeRevisionParent = new WriteCommandAction<VirtualFile>(myProject) {
            @Override
            protected void run(@NotNull Result<VirtualFile> result) throws Throwable {
                result.setResult(ApexRepositoryManager.doMissingDirectoriesRecreation(adminAreaParent, beforeRevisionParentPath));
            }
        }.execute().getResultObject();

        new WriteCommandAction.Simple(myProject) {
            @Override
            protected void run() throws Throwable {
                try {
                    VirtualFile component = createOrRewriteFileFromSnapshot(beforeRevisionParent, componentSnapshot);

                    //rollback all change layers
                    change.getOtherLayers().values().forEach(nextChange -> {
                        ContentRevision nextChangeBefore = nextChange.getBeforeRevision();
                        if (nextChangeBefore == null) {
                            LOG.info(new VcsException(ApexBundle.getText("ApexVcs.error.no.before.content", nextChange)));
                            return;
                        }
                        String nextChangeBeforePath = vcsIndex.makeRelativeIfPossible(nextChangeBefore.getFile().getPath());
                        nextChangeBeforePath = ApexFileUtil.makeRelativeIfPossible(nextChangeBeforePath, vcsIndex.getRoot(nextChangeBeforePath));

                        // Like the main file, the layer path is re-relativized against the
                        // root before the lookup.
                        VirtualFile nextChangeSnapshot = adminArea.findFileByRelativePath(nextChangeBeforePath);
                        if (nextChangeSnapshot == null) {
                            LOG.info(ApexBundle.getText("ApexVcs.error.no.snapshot.for.file", nextChangeBeforePath));
                            return;
                        }

                        try {
                            VirtualFile nextRewriteChange = createOrRewriteFileFromSnapshot(beforeRevisionParent, nextChangeSnapshot);
                            vcsIndex.addUntouchedRecord(nextRewriteChange.getPath());
                        } catch (IOException e1) {
                            LOG.info(e1);
                        }
                    });

                    // The main file is marked untouched only after all layers are processed. An
                    // IOException here is logged and not rethrown.
                    vcsIndex.addUntouchedRecord(component.getPath());
                } catch (IOException e) {
                    LOG.error(e);
                }
            }

            /**
             * Creates a matching file entity on the filesystem from the specified snapshot. If the file with the same name
             * already exists in the 'before' revision parent directory, it is rewritten with the content from the specified snapshot.
             *
             * @param parent the directory to create the file in if not exists
             * @param snapshot the snapshot virtual file to copy
             * @return the newly created file entity or the existing one matching the snapshot file
             * @throws IOException in case of any IO exception
             */
            private VirtualFile createOrRewriteFileFromSnapshot(VirtualFile parent, @NotNull VirtualFile snapshot) throws IOException {
                // The existing file is looked up in beforeRevisionParent but created in the parent
                // argument. Both calls pass the same directory.
                VirtualFile copy = beforeRevisionParent.findChild(snapshot.getName());
                if (copy == null) {
                    copy = parent.createChildData(this, snapshot.getName());
                }
                copy.setBinaryContent(snapshot.contentsToByteArray());
                return copy;
            }
        }.execute();
    }

    /**
     * Deletes all current change files that are about to be moved as on the moved side as well as on all the change layers sides.
     * The deleted elements are also removed from the VCS index.
     * If the folder of the change has become empty after the deletion, it is also deleted.
     *
     * @param change the change to use for rollback
     * @param apexVcs the VCS instance
     * @throws VcsException in case of any VCS error
     */
    private void deleteCurrentChangeFiles(@NotNull Change change, @NotNull ApexVcs apexVcs) throws VcsException {
        // Layers are deleted before the main change. Each deletion may remove its now-empty
        // folder.
        for (Change nextChange : change.getOtherLayers().values()) {
            doDeleteCurrentChangeFile(nextChange, apexVcs);
        }
        doDeleteCurrentChangeFile(change, apexVcs);
    }

    private void doDeleteCurrentChangeFile(@NotNull Change change, @NotNull ApexVcs apexVcs) throws VcsException {
        VirtualFile virtualFile = getAfterRevisionVirtualFile(change);

        new WriteCommandAction.Simple(myProject) {
            @Override
            protected void run() throws Throwable {
                virtualFile.delete(this);
                apexVcs.getIndex().removeRecord(virtualFile.getPath());
            }
        }.execute();

        // Runs after the write command, so the folder check sees the file already deleted.
        rollbackMovedChangeFolder(change, apexVcs);
    }

    /**
     * Retrieves the virtual file corresponding to the 'after' revision of the specified change.
     * If for some reason it is impossible, a {@link VcsException} is thrown
     *
     * @param change the change to retrieve the file for
     * @return the virtual file corresponding to the 'after' revision of the change
     * @throws VcsException if whether the 'after' revision does not exist or there is no file system entity for this change
     */
    @NotNull
    public static VirtualFile getAfterRevisionVirtualFile(@NotNull Change change) throws VcsException {
        ContentRevision revision = change.getAfterRevision();
        if (revision == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.after.content", change));
        }

        FilePath file = revision.getFile();

        VirtualFile virtualFile = file.getVirtualFile();
        if (virtualFile == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.physical.file.associated", file));
        }

        return virtualFile;
    }

    /**
     * Checks if the file change is associated with a moved directory and if it is, then deletes the directory
     * in case of it is now empty after the deletion of this change file
     *
     * @param change the change to check the folder of
     * @param apexVcs the VCS instance
     * @throws VcsException in case of any VCS error
     */
    private void rollbackMovedChangeFolder(@NotNull Change change, @NotNull ApexVcs apexVcs) throws VcsException {

        //skip rollback if for the 'before' file does not exist any recognizable change folder
        FilePath beforeRevisionFolder = ApexVcsUtil.getRevisionFolderPath(change.getBeforeRevision());
        // Folder cleanup applies only when both revisions map to a recognizable folder.
        if (beforeRevisionFolder == null) return;

        //skip rollback if for the 'after' file does not exist any recognizable change folder
        FilePath afterRevisionFolder = ApexVcsUtil.getRevisionFolderPath(change.getAfterRevision());
        if (afterRevisionFolder == null) return;

        //skip rollback if the folders are the same
        if (beforeRevisionFolder.equals(afterRevisionFolder)) return;

        //now as we know the folders for 'before' and 'after' files are not the same,
        //then this means we have a MOVED change folder and it should be deleted if it is empty
        VirtualFile afterVirtualFileFolder = afterRevisionFolder.getVirtualFile();

        // Only a folder that still exists and has no children is deleted. Any remaining file keeps
        // it.
        if (afterVirtualFileFolder != null
                && afterVirtualFileFolder.exists()
                && afterVirtualFileFolder.getChildren().length == 0) {
            ApexFileUtil.deleteFile(myProject, apexVcs, afterVirtualFileFolder);
        }
    }
}
