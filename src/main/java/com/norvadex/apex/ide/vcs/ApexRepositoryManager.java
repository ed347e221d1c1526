/*
 * Keeps a hidden .apex snapshot folder under a source root that mirrors the root's indexable files
 * and serves as the baseline copy for the Apex VCS. initFromSources runs a progress task that
 * clears both indexes, saves open documents and calls createRepository. createRepository deletes
 * and recreates .apex, registers the root with the index and lets RepositoryInitFileVisitor copy
 * each indexable file into it. updateRepository walks the same tree without clearing and reports
 * snapshot files it created or whose content changed as a FileGroup, while saveSnapshotChange
 * applies one committed change to the snapshot by its record type. A synchronized work-in-progress
 * flag is raised around creation and update, and a volatile failure flag carries the result of the
 * last creation back to the init task.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.IgnoredFileBean;
import com.intellij.openapi.vcs.changes.VcsDirtyScopeManager;
import com.intellij.openapi.vcs.update.FileGroup;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.timestamp.ApexTimestampIndex;
import com.norvadex.apex.ide.util.ApexFileUtil;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.apex.ide.vcs.index.ApexVcsFileOperationsHandler;
import com.norvadex.apex.ide.vcs.index.ApexVcsIndex;
import com.norvadex.apex.ide.vcs.index.IndexRecord;
import com.norvadex.apex.ide.vcs.index.IndexRecordType;
import com.norvadex.salesforce.util.SFException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexRepositoryManager {

    private static final Logger LOG = Logger.getInstance(ApexRepositoryManager.class);

    private final Project myProject;
    private final ApexVcs myApexVcs;
    private final ApexVcsIndex myVcsIndex;
    private final ApexTimestampIndex myTimestampIndex;
    /**
     * Guards from executing some of the IDE operations while repository manager is still working.
     */
    private boolean myWorkInProgress = false;
    /**
     * Kept only behind the synchronized accessors below, which share the instance monitor with the
     * work-in-progress flag.
     */
    private boolean myDeleteProcessFromRetrieve = false;
    /**
     * Reset to false at the start of every createRepository call and set true only when that call
     * catches an exception; volatile so that a reader on another thread sees the latest write.
     */
    private volatile boolean myLastCreateFailed = false;

    /**
     * Set for the whole of createRepository and updateRepository and cleared in their finally
     * blocks, so it never stays true after an exception.
     */
    public synchronized boolean isWorkInProgress() {
        return myWorkInProgress;
    }

    public synchronized void setWorkInProgress(boolean workInProgress) {
        myWorkInProgress = workInProgress;
    }

    public synchronized void setDeleteProcessFromRetrieve(boolean deleteProcessFromRetrieve) {
        this.myDeleteProcessFromRetrieve = deleteProcessFromRetrieve;
    }

    public synchronized boolean isDeleteProcessFromRetrieve() {
        return myDeleteProcessFromRetrieve;
    }

    /**
     * Returns null when the project has no ApexVcs instance; otherwise the manager that the
     * ApexVcs holds.
     */
    @Nullable
    public static ApexRepositoryManager getInstance(Project project) {
        ApexVcs vcs = ApexVcs.getInstance(project);
        if (vcs == null) return null;
        return vcs.getRepositoryManager();
    }

    /**
     * The index is taken from apexVcs, so that ApexVcs must already have its index when this
     * manager is constructed.
     */
    public ApexRepositoryManager(Project project, ApexVcs apexVcs) {
        myProject = project;
        myApexVcs = apexVcs;
        myVcsIndex = apexVcs.getIndex();
        myTimestampIndex = ApexTimestampIndex.getInstance(project);
    }

    /**
     * Initialize Salesforce sources to start the VCS operations.
     */
    public void initFromSources(@NotNull final VirtualFile root) {

        new SFUITask("Repository initialization", true) {
            // Copied from myLastCreateFailed right after the synchronous creation, because
            // createRepository logs errors instead of throwing, so onSuccess still runs after a
            // failed creation and needs this flag to tell.
            private boolean myInitFailed;
            @Override
            protected void run(ProgressIndicator indicator) throws SFException {
                // Clear the index
                myVcsIndex.clear();
                myTimestampIndex.clear();

                // save all docs before repo init
                saveAllDocuments();

                indicator.setText("Snapshots creation...");
                // Runs on the task thread and blocks until every snapshot is written; the only
                // report of failure is myLastCreateFailed.
                createRepositorySync(root);
                myInitFailed = myLastCreateFailed;
            }

            @Override
            protected void onSuccess() {
                // Documents are saved again before the failure check, so this happens whether or
                // not creation succeeded.
                saveAllDocuments();
                if (myInitFailed) {
                    return;
                }
                // Everything is marked dirty so that change detection runs again against the
                // freshly written snapshots; skipped on failure.
                VcsDirtyScopeManager.getInstance(myProject).markEverythingDirty();
                new SFUINotifier().showMessage(ApexBundle.getText("ApexVcs.init.done"));
            }

            private void saveAllDocuments() {
                // Saving all documents touches the model, so it runs inside a write action.
                WriteAction.run(() -> ApplicationManagerEx.getApplicationEx().saveAll());
            }
        }.runWithProgress();

    }

    /**
     * Delegates to the same blocking createRepository as createRepositorySync, so the caller waits
     * until the repository is built.
     */
    public void createRepositoryAsync(@NotNull VirtualFile root) {
        // The host's VFS reads the disk directly, so the repository is built at once.
        createRepository(root);
    }

    public void createRepositorySync(@NotNull VirtualFile root) {
        createRepository(root);
    }

    /**
     * The index may place a Runnable into delayedVcsIgnore; createRepository runs it only after
     * the snapshots are written and the ignore list is restored.
     */
    private void addRoot(VirtualFile root, @Nullable Ref<Runnable> delayedVcsIgnore) {
        myVcsIndex.addRoot(root, delayedVcsIgnore);
    }

    /**
     * Returns the .apex child of root, creating it first if it is missing; the VFS change is made
     * through WriteActionWrapper.
     */
    private static VirtualFile prepareRepository(@NotNull VirtualFile root) throws IOException {
        return new WriteActionWrapper<VirtualFile>() {
            @Override
            protected VirtualFile runWithResult() throws IOException {
                return VfsUtil.createDirectoryIfMissing(root, ".apex");
            }
        }.execute();
    }

    /**
     * Order matters: the old .apex tree is removed and recreated empty, the root is registered
     * with the index, then every indexable file is copied with forceRewrite true, so no
     * created/updated groups are built and the returned FileGroup is discarded.
     */
    private void createRepository(@NotNull final VirtualFile root) {
        Ref<Runnable> delayedVcsIgnore = Ref.create();
        ChangeListManager changeListManager = ChangeListManager.getInstance(myProject);

        // The current ignore list is captured here so the finally block can restore it after the
        // root has been ignored implicitly during the build.
        IgnoredFileBean[] filesToIgnore = changeListManager.getFilesToIgnore();

        // ignore the root implicitly while the repository is being built
        changeListManager.addDirectoryToIgnoreImplicitly(root.getPath());

        // Raised before the try so that the finally block always lowers it again, also when
        // preparation fails.
        setWorkInProgress(true);
        myLastCreateFailed = false;
        try {
            // Make sure that we have a clean repository
            VirtualFile existingSnapshotRoot = prepareRepository(root);
            // The directory is created first so that there is always something to delete; its
            // whole old content goes with it.
            new WriteActionWrapper() {
                @Override
                protected void run() throws IOException {
                    existingSnapshotRoot.delete(this);
                }
            }.execute();

            // A second call gives the empty .apex directory that the visitor fills.
            VirtualFile cleanedSnapshotRoot = prepareRepository(root);

            addRoot(root, delayedVcsIgnore);
            saveSnapshots(cleanedSnapshotRoot, root, true);
        } catch (VcsException | IOException e) {
            myLastCreateFailed = true;
            myApexVcs.logError(e);
        } finally {
            setWorkInProgress(false);
            changeListManager.setFilesToIgnore(filesToIgnore);

            // The delayed ignore runs last, after the flag is cleared and the ignore list
            // restored, and also when creation failed.
            if (delayedVcsIgnore.get() != null) {
                // run the delayed VCS ignore planned while adding the root
                delayedVcsIgnore.get().run();
            }
        }
    }

    /**
     * Returns null if snapshotting failed; the error is logged, not thrown.
     */
    public FileGroup updateRepository(@NotNull final VirtualFile root) {

        // Unlike creation, nothing is deleted first: existing snapshots are compared and rewritten
        // in place.
        setWorkInProgress(true);
        try {
            return doUpdateRepository(root);
        } finally {
            setWorkInProgress(false);
        }
    }

    /**
     * getAdministrativeArea throws VcsException when the root has no repository; that case, like
     * any copy failure, is logged and yields null.
     */
    private FileGroup doUpdateRepository(@NotNull final VirtualFile root) {
        try {
            VirtualFile apexDir = myVcsIndex.getAdministrativeArea(root);
            return saveSnapshots(apexDir, root, false);
        } catch (VcsException | IOException e) {
            myApexVcs.logError(e);
        }

        return null;
    }

    /**
     * A root has a repository exactly when its administrative area can be resolved without a
     * VcsException.
     */
    public boolean doesHaveRepository(VirtualFile root) {
        try {
            myVcsIndex.getAdministrativeArea(root);
            return true;
        } catch (VcsException e) {
            return false;
        }
    }

    /**
     * Stops at the first root without a repository; an empty collection yields true.
     */
    public boolean doesHaveRepository(Collection<VirtualFile> roots) {
        for (VirtualFile root : roots) {
            try {
                myVcsIndex.getAdministrativeArea(root);
            } catch (VcsException e) {
                return false;
            }
        }

        return true;
    }

    /**
     * The record that decides the update comes from the change itself, not from the index; a
     * missing index record is only logged at debug level and processing continues.
     */
    public void saveSnapshotChange(@NotNull VirtualFile file, @NotNull Change change) throws VcsException, IOException {
        ApexChangeProvider.ApexChange apexChange = ObjectUtils.tryCast(change, ApexChangeProvider.ApexChange.class);
        LOG.assertTrue(apexChange != null, ApexBundle.getText("ApexVcs.unexpected.change.type", change.getClass()));
        IndexRecord recordFromIndex = myVcsIndex.getRecord(file.getPath());
        if (recordFromIndex == null) {
            LOG.debug(ApexBundle.getText("ApexVcs.change.has.been.reverted.during.deploy", file));
        }
        IndexRecord record = apexChange.getRecord();
        IndexRecordType type = record.getType();
        // A record type other than these four leaves the snapshot untouched.
        if (type == IndexRecordType.NEW) {
            saveSnapshotChangeNew(file, apexChange, record);
        } else if (type == IndexRecordType.MODIFIED) {
            saveSnapshotChangeModified(apexChange, record);
        } else if (type == IndexRecordType.MOVED) {
            saveSnapshotChangeMoved(file, record);
        } else if (type == IndexRecordType.DELETED) {
            saveSnapshotChangeDeleted(record);
        }
    }

    /**
     * Writes the change's after-revision content into the snapshot tree, creating parent folders
     * as needed.
     */
    private void saveSnapshotChangeNew(@NotNull VirtualFile file, @NotNull Change change, IndexRecord record) throws VcsException, IOException {
        VirtualFile adminArea = myVcsIndex.getAdministrativeArea(file);

        // Recreate hierarchy
        String folderPath = record.getPath().substring(0, record.getPath().length() - file.getName().length() - 1);

        // folderPath drops the file name and its separator from the record path, e.g.
        // src/classes/A.cls (17 chars) with name A.cls (5) gives substring(0, 11) = src/classes,
        // which is created under the administrative area if missing.
        new WriteActionWrapper() {
            @Override
            public void run() throws IOException {
                doMissingDirectoriesRecreation(adminArea, folderPath);
            }
        }.execute();

        // Looked up after creation; still missing means the recreation did not produce the folder,
        // reported as a VcsException.
        VirtualFile baseFolder = adminArea.findFileByRelativePath(folderPath);
        if (baseFolder == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.directory", folderPath));
        }

        // Content is read before entering the write action, so only the VFS update happens inside
        // it.
        final byte[] content = ApexRollbackEnvironment.getAfterRevisionVirtualFile(change).contentsToByteArray();

        new WriteActionWrapper() {
            @Override
            public void run() throws IOException {
                String fileName = file.getName();

                // Reuse snapshots when located under same name
                VirtualFile snapshot = baseFolder.findChild(fileName);
                // An existing snapshot with the same name is overwritten rather than recreated.
                if (snapshot == null) {
                    snapshot = baseFolder.createChildData(this, fileName);
                }

                snapshot.setBinaryContent(content);
            }
        }.execute();
    }

    /**
     * The snapshot must already exist for a modified record; its bytes are replaced by the
     * change's after-revision content.
     */
    private void saveSnapshotChangeModified(@NotNull Change change, IndexRecord record) throws VcsException, IOException {
        VirtualFile snapshot = myVcsIndex.findFileSnapshot(record);
        assert snapshot != null;

        final byte[] content = ApexRollbackEnvironment.getAfterRevisionVirtualFile(change).contentsToByteArray();

        new WriteActionWrapper() {
            @Override
            public void run() throws IOException {
                snapshot.setBinaryContent(content);
            }
        }.execute();
    }

    /**
     * The old snapshot is deleted if found, then a new one is created at the record's path with
     * the current bytes of the file, not the change's revision.
     */
    private void saveSnapshotChangeMoved(@NotNull VirtualFile file, IndexRecord record) throws VcsException, IOException {
        VirtualFile snapshot = myVcsIndex.findFileSnapshot(record);
        if (snapshot != null) {
            ApexFileUtil.deleteFile(myProject, myApexVcs, snapshot);
        }

        // The administrative area is resolved from the record's root path rather than from the
        // file, as in the new-file case.
        VirtualFile adminArea = myVcsIndex.getAdministrativeArea(record.getRootPath());

        // Recreate hierarchy
        String folderPath = record.getPath().substring(0, record.getPath().length() - file.getName().length() - 1);

        new WriteActionWrapper() {
            @Override
            public void run() throws IOException {
                doMissingDirectoriesRecreation(adminArea, folderPath);
            }
        }.execute();

        final VirtualFile newParent = adminArea.findFileByRelativePath(folderPath);

        if (newParent == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.directory", folderPath));
        }

        new WriteActionWrapper() {
            @Override
            public void run() throws IOException {
                VirtualFile snapshot = newParent.createChildData(this, file.getName());
                snapshot.setBinaryContent(file.contentsToByteArray());
            }
        }.execute();
    }

    /**
     * Deleting a record removes its snapshot file, which must exist.
     */
    private void saveSnapshotChangeDeleted(IndexRecord record) throws VcsException, IOException {
        VirtualFile snapshot = myVcsIndex.findFileSnapshot(record);
        assert snapshot != null;

        new WriteActionWrapper() {
            @Override
            public void run() throws IOException {
                snapshot.delete(this);
            }
        }.execute();
    }

    /**
     * Walks projectBaseDir with the visitor and returns its FileGroup of created and updated
     * snapshots; with forceRewrite true the group stays empty.
     */
    private FileGroup saveSnapshots(@NotNull VirtualFile vcsFolder, @NotNull VirtualFile projectBaseDir, boolean forceRewrite) throws VcsException, IOException {
        RepositoryInitFileVisitor repositoryFileVisitor = new RepositoryInitFileVisitor(projectBaseDir, vcsFolder, forceRewrite);

        try {
            VfsUtilCore.visitChildrenRecursively(projectBaseDir, repositoryFileVisitor);
        } catch (RuntimeException e) {
            // The visitor can only throw unchecked exceptions, so it wraps VcsException in
            // RuntimeException; it is unwrapped here to restore the declared checked type, and
            // other runtime exceptions are rethrown as they are.
            if (e.getCause() instanceof VcsException) throw (VcsException) e.getCause();
            throw e;
        }

        return repositoryFileVisitor.getUpdatedFiles();
    }

    /**
     * Copies indexable files under myDirToGenerateFor into the matching paths under myVcsFolder
     * and records which snapshots were created or changed.
     */
    private class RepositoryInitFileVisitor extends VirtualFileVisitor {

        private final VirtualFile myDirToGenerateFor;
        private final VirtualFile myVcsFolder;
        private final boolean myForceRewrite;
        private final FileGroup myUpdatedFiles;


        public RepositoryInitFileVisitor(@NotNull VirtualFile dirToGenerateFor, @NotNull VirtualFile vcsFolder, boolean forceRewrite) {
            super();

            myDirToGenerateFor = dirToGenerateFor;
            myVcsFolder = vcsFolder;
            myForceRewrite = forceRewrite;
            myUpdatedFiles = createFileGroup();
        }

        @NotNull
        private FileGroup createFileGroup(){
            // One parent group whose children are created lazily per ApexUpdatedFileGroupType,
            // keyed by the type's id.
            String fromServerLevelName = "Updated from Server";
            return new FileGroup(fromServerLevelName, fromServerLevelName, false,
                    fromServerLevelName, false);
        }

        /**
         * Linear search over the child groups by id; the first file of a type creates that child
         * group, so each type appears at most once.
         */
        private void addFileToUpdatedFiles(String filePath, ApexUpdatedFileGroupType type ){
            String requiredId =  type.getId();
            boolean requiredGroupFound = false;
            for (FileGroup group : myUpdatedFiles.getChildren()){
                if (group.getId().equals(requiredId)){
                    group.add(filePath, "ApexVCS", null);
                    requiredGroupFound = true;
                    break;
                }
            }
            if (!requiredGroupFound){
                FileGroup requiredGroup = new FileGroup(type.getName(), type.getName(), false,
                                                        requiredId, false);
                requiredGroup.add(filePath, "ApexVCS", null);
                myUpdatedFiles.addChild(requiredGroup);
            }
        }

        public FileGroup getUpdatedFiles(){ return myUpdatedFiles; }

        /**
         * Returning true descends into a directory and false skips children; the start directory
         * itself returns true so the walk continues into it.
         */
        @Override
        public boolean visitFile(@NotNull VirtualFile file) {
            // file guard
            if (file.equals(myDirToGenerateFor)) {
                return true;
            }

            try {
                if (file.isDirectory()) {
                    return doVisitDirectory(file);
                } else {
                    return doVisitFile(file);
                }
            } catch (IOException e) {
                // IOExceptions are wrapped in a VcsException first, so saveSnapshots always finds
                // a VcsException as the cause.
                throw new RuntimeException(new VcsException(e));
            } catch (VcsException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * .idea and .apex are not descended into, which keeps the snapshot folder from being
         * copied into itself.
         */
        private boolean doVisitDirectory(@NotNull VirtualFile file) throws IOException {
            String fileName = file.getName();
            if (".idea".equals(fileName) || ".apex".equals(fileName)) {
                return false;
            }

            // The directory's path relative to the root is mirrored under the VCS folder, creating
            // any missing levels there.
            String relativePath = VfsUtilCore.getRelativePath(file.getParent(), myDirToGenerateFor, '/');

            final String dirPath = ApexVcsFileOperationsHandler.constructFilePath(relativePath, fileName);

            new WriteActionWrapper() {
                @Override
                public void run() throws IOException {
                    doMissingDirectoriesRecreation(myVcsFolder, dirPath);
                }
            }.execute();

            return true;
        }

        /**
         * Always returns false since a file has no children; files that cannot be indexed or no
         * longer exist are skipped.
         */
        private boolean doVisitFile(@NotNull VirtualFile file) throws VcsException, IOException {
            // Copy file from original project into the snapshot folder

            // Only snapshotable files
            if (myVcsIndex.canIndex(file) && file.exists()) {
                String relativePath = VfsUtilCore.getRelativePath(file.getParent(), myDirToGenerateFor, '/');

                // Directories are visited before their contents, so the mirror directory normally
                // exists already; a missing one means the snapshot tree does not match and is
                // reported as an error.
                String dirPath = ApexVcsFileOperationsHandler.constructFilePath(myVcsFolder.getUrl(), relativePath);
                VirtualFile toDir = VirtualFileManager.getInstance().findFileByUrl(dirPath);

                if (toDir == null) {
                    throw new VcsException(ApexBundle.getText("ApexVcs.error.wrong.tree.structure", dirPath));
                }

                copyFile(file, toDir, myForceRewrite);
            }

            return false;
        }

        /**
         * With a new copy, the file is recorded as CREATED unless forceRewrite; with an existing
         * snapshot it is rewritten, recorded as UPDATED only when not forced and the bytes
         * differed, and marked dirty in both cases.
         */
        private void copyFile(@NotNull VirtualFile file, @NotNull VirtualFile toDir, boolean forceRewrite) throws IOException, VcsException {
            // try to write snapshot
            VirtualFile snapshot = tryToWriteSnapshot(file, toDir);

            // if cant - overwrite and record as an `update`
            boolean snapshotAlreadyExists = snapshot == null;
            if (snapshotAlreadyExists) {

                if (forceRewrite){
                    // forced to rewrite
                    rewriteSnapshot(file, toDir);
                }
                else if (rewriteSnapshot(file, toDir)){
                    addFileToUpdatedFiles(file.getPath(), ApexUpdatedFileGroupType.UPDATED);
                }

                VcsDirtyScopeManager.getInstance(myProject).fileDirty(file);
            } else { // ..otherwise record as `created`
                if (!forceRewrite){
                    addFileToUpdatedFiles(file.getPath(), ApexUpdatedFileGroupType.CREATED);
                }
            }
        }

        /**
         * Returns the new copy, or null when the copy fails with an IOException whose message
         * contains "already exists"; any other IOException propagates.
         */
        private VirtualFile tryToWriteSnapshot(@NotNull final VirtualFile file, @NotNull final VirtualFile dir) throws IOException {
            try {
                return new WriteActionWrapper<VirtualFile>() {
                    @Override
                    public VirtualFile runWithResult() throws IOException {
                        return VfsUtil.copy(ApexRepositoryManager.this, file, dir);
                    }
                }.execute();
            } catch (IOException e) {
                if (e.getMessage().contains("already exists")) {
                    return null;
                }
                throw e;
            }
        }

        /**
         * Rewrites file in dir and returns true if the data was modified.
         */
        private boolean rewriteSnapshot(@NotNull final VirtualFile file, @NotNull final VirtualFile toDir) throws IOException {
            // The copy has just reported that this child exists, so it is expected to be found.
            final VirtualFile snapshot = toDir.findChild(file.getName());
            assert snapshot != null;

            byte[] previousSnapshotContent = snapshot.contentsToByteArray();
            final byte[] content = file.contentsToByteArray();
            // Bytes are compared so that identical content causes no VFS write and is not reported
            // as updated.
            boolean hasServerChanges = !Arrays.equals(previousSnapshotContent, content);

            if (hasServerChanges) {
                new WriteActionWrapper() {
                    @Override
                    public void run() throws IOException {
                        snapshot.setBinaryContent(content);
                    }
                }.execute();
            }

            return hasServerChanges;
        }
    }

    /**
     * Splits the path into segments and walks down from startingDir, creating each missing
     * directory and returning the deepest one, e.g. src\classes becomes src/classes and yields
     * startingDir/src/classes; every caller here runs it inside a WriteActionWrapper.
     */
    public static VirtualFile doMissingDirectoriesRecreation(VirtualFile startingDir, String path) throws IOException {
        VirtualFile base = startingDir;

        path = FileUtil.toSystemIndependentName(path);
        List<String> dirs = StringUtil.split(path, "/");

        for (String dir : dirs) {
            VirtualFile child = base.findChild(dir);

            if (child == null) {
                child = base.createChildDirectory(dir, dir);
            }

            base = child;
        }

        return base;
    }

}
