/*
 * Reconciles the files of a metadata retrieve, unpacked from a zip into a directory, with the
 * ApexVCS snapshot index and the project's local changes. Callers obtain an instance through
 * create, call init, pass each unpacked entry to processUnpackagedEntry, and then call
 * finishAndGetUpdatedFiles. init records every snapshot path covered by the requested type
 * selection as a delete candidate. Each processed entry removes its path from that set and updates
 * the snapshot, flags a conflict or refreshes the timestamp record. Paths still left at the end
 * are handled as server-side deletions, and the outcome for each path is collected in a FileGroup
 * tree keyed by ApexUpdatedFileGroupType.
 */
package com.norvadex.apex.ide.vcs.checkout;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.FileStatus;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.update.FileGroup;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.hash.HashMap;
import com.intellij.vcsUtil.VcsUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.timestamp.ApexTimestampIndex;
import com.norvadex.apex.ide.timestamp.ApexTimestampRetrieveHandler;
import com.norvadex.apex.ide.util.ApexChangeUtil;
import com.norvadex.apex.ide.util.ApexFileUtil;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.apex.ide.vcs.ApexBinaryContentRevision;
import com.norvadex.apex.ide.vcs.ApexRepositoryManager;
import com.norvadex.apex.ide.vcs.ApexUpdatedFileGroupType;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.DeleteWrapper;
import com.norvadex.apex.ide.vcs.WriteActionWrapper;
import com.norvadex.apex.ide.vcs.actions.ApexVcsRunner;
import com.norvadex.apex.ide.vcs.index.ApexVcsIndex;
import com.norvadex.apex.ide.vcs.index.IndexMoveRecord;
import com.norvadex.apex.ide.vcs.index.IndexRecord;
import com.norvadex.apex.ide.vcs.index.IndexRecordType;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.norvadex.salesforce.client.impl.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SingleApexVcsRetrieveHandler {
    private static final Logger LOG = Logger.getInstance(SingleApexVcsRetrieveHandler.class);
    private final Project myProject;
    private final SFMetaType2NamesMap myType2NamesMap;
    private final ChangeListManager myChangeListManager;
    private final ApexVcsIndex myVcsIndex;
    private final ApexRepositoryManager myRepositoryManager;
    private final ApexTimestampIndex myTimestampIndex;

    /**
     * Maps a path under the unpacked directory to its snapshot file or directory. init fills it,
     * processUnpackagedEntry removes each path it sees, and whatever remains at finish is treated
     * as deleted on the server.
     */
    private Map<FilePath, VirtualFile> myDeleteCandidatePath2Snapshot = new HashMap<>();
    /**
     * Move records exploded by getPrimitiveLocalChange while entries are processed;
     * restoreMoveRecords puts them back after all deletions are handled.
     */
    private Set<IndexMoveRecord> myMoveRecords = new HashSet<>();
    private boolean myHasRepository;
    /**
     * Root group whose children are one FileGroup per outcome type, created on demand by
     * addUpdatedFile; returned by finishAndGetUpdatedFiles.
     */
    private FileGroup myUpdatedFiles = new FileGroup();
    private VirtualFile myRoot;
    private File myUnpackagedDir;

    public static SingleApexVcsRetrieveHandler create(Project project, SFMetaType2NamesMap type2NamesMap) {
        return create(project, type2NamesMap, ApexVcsRunner.getApexVcsChangeListManager(project));
    }

    public static SingleApexVcsRetrieveHandler create(Project project, SFMetaType2NamesMap type2NamesMap, ChangeListManager changeListManager) {
        ApexVcs apexVcs = ApexVcs.getInstance(project);
        ApexTimestampIndex timestampIndex = ApexTimestampIndex.getInstance(project);
        // Without an ApexVcs instance this returns a subclass whose dependencies are all null and
        // whose overrides skip every step: entries report true, finish returns null and the busy
        // flag is ignored. The two-argument processUnpackagedEntry also ends up in the no-op
        // override because it delegates to the three-argument one.
        return apexVcs != null
                ? new SingleApexVcsRetrieveHandler(apexVcs.getIndex(), timestampIndex, apexVcs.getRepositoryManager(), type2NamesMap, changeListManager, project) :
                new SingleApexVcsRetrieveHandler(null, null, null, null, null, null) {

                    @Override
                    public void init(VirtualFile root, File unpackagedDir) throws VcsException {
                    }

                    @Override
                    public void setRepositoryIsBusy(boolean isBusy) {
                    }

                    @Override
                    public boolean processUnpackagedEntry(ZipUtil.UnpackedEntry entry, Ref<Boolean> isExpandedBundleOrPartRef, ApexTimestampRetrieveHandler timestampHandler) throws IOException, VcsException {
                        return true;
                    }

                    @Override
                    public FileGroup finishAndGetUpdatedFiles() throws IOException, VcsException {
                        return null;
                    }
                };
    }

    private SingleApexVcsRetrieveHandler(ApexVcsIndex vcsIndex,
                                         ApexTimestampIndex timestampIndex,
                                         ApexRepositoryManager repositoryManager,
                                         SFMetaType2NamesMap type2NamesMap,
                                         ChangeListManager changeListManager,
                                         Project project) {
        myVcsIndex = vcsIndex;
        myRepositoryManager = repositoryManager;
        myTimestampIndex = timestampIndex;
        myProject = project;
        myType2NamesMap = type2NamesMap;
        myChangeListManager = changeListManager;
    }

    /**
     * Must run before any entry is processed. When the root has no repository, no candidates are
     * collected, every entry returns true without touching the index, and finish schedules
     * creation of the repository.
     */
    public void init(VirtualFile root, File unpackagedDir) throws VcsException {
        myRoot = root;
        myUnpackagedDir = unpackagedDir;
        myHasRepository = myRepositoryManager.doesHaveRepository(myRoot);
        if (myHasRepository) {
            collectDeleteCandidates();
        }
    }

    /**
     * For a type selected as a whole, every child of the type's snapshot directory becomes a
     * candidate, with its path formed by appending the child name to the type path's string. For a
     * type with named members, only names that already have a snapshot or snapshot directory are
     * added. Types with no snapshot directory contribute nothing.
     */
    private void collectDeleteCandidates() throws VcsException {
        for (Map.Entry<SFMetaComponentType, SFMetaType2NamesMap.SFMetaComponentTypeSelection> type2names : myType2NamesMap.entrySet()) {
            SFMetaComponentType type = type2names.getKey();
            SFMetaType2NamesMap.SFMetaComponentTypeSelection nextSelection = type2names.getValue();
            if (SFMetaType2NamesMap.SFMetaComponentTypeSelection.isSetAll(nextSelection)) {
                FilePath typePath = ApexFileUtil.createTypeFilePath(myUnpackagedDir.getPath(), type);
                VirtualFile snapshotDir = myVcsIndex.findFileSnapshotOrDir(typePath);
                if (snapshotDir == null) {
                    continue;
                }
                VirtualFile[] snapshotFiles = snapshotDir.getChildren();
                if (snapshotFiles == null) {
                    continue;
                }
                // The merge function keeps the later snapshot if two children map to the same
                // path, so toMap never fails on duplicate keys.
                myDeleteCandidatePath2Snapshot.putAll(ContainerUtil.map(snapshotFiles, snapshotFile -> Pair.create(ApexFileUtil.createFilePath(typePath + snapshotFile.getName(), false), snapshotFile)).stream().collect(java.util.stream.Collectors.toMap(p -> p.first, p -> p.second, (a, b) -> b)));
            } else {
                for (String name : nextSelection.getNames()) {
                    FilePath path = ApexFileUtil.createEntryFilePath(type, name, myUnpackagedDir.getPath());
                    VirtualFile snapshot = myVcsIndex.findFileSnapshotOrDir(path);
                    if (snapshot != null) {
                        myDeleteCandidatePath2Snapshot.put(path, snapshot);
                    }
                }
            }
        }
        // Runs after all types are collected so that bundle directories found in either branch are
        // expanded.
        collectExpandedBundleDeleteCandidates();
    }

    private void collectExpandedBundleDeleteCandidates() {
        // Works on a copy because the loop removes and adds entries in the map it would otherwise
        // be iterating.
        HashMap<FilePath, VirtualFile> candidatesCopy = new HashMap<>();
        candidatesCopy.putAll(myDeleteCandidatePath2Snapshot);
        // Replaces each directory candidate with one candidate per file beneath it, so that bundle
        // parts are matched against retrieved entries one by one. For example, a bundle snapshot
        // directory containing css/main.css yields the candidate path "<bundle
        // path>/css/main.css". Subdirectories themselves are never added.
        candidatesCopy.forEach((filePath, snapshot) -> {
            if (isExpandedBundleSnapshot(snapshot)) {
                myDeleteCandidatePath2Snapshot.remove(filePath);
                VfsUtilCore.visitChildrenRecursively(snapshot, new VirtualFileVisitor() {
                    @Override
                    public boolean visitFile(@NotNull VirtualFile partSnapshot) {
                        if (!partSnapshot.isDirectory()) {
                            final String relativePath = VfsUtilCore.getRelativePath(partSnapshot, snapshot, '/');
                            assert relativePath != null;
                            FilePath partFilePath = ApexFileUtil.createFilePath(filePath.getPath() + '/' + relativePath, false);
                            myDeleteCandidatePath2Snapshot.put(partFilePath, partSnapshot);
                        }
                        return true;
                    }
                });
            }
        });
    }

    /**
     * A snapshot stored as a directory is how an expanded bundle is recognised here; plain
     * components are stored as files.
     */
    private static boolean isExpandedBundleSnapshot(VirtualFile snapshot) {
        return snapshot.isDirectory();
    }

    public boolean processUnpackagedEntry(ZipUtil.UnpackedEntry entry, ApexTimestampRetrieveHandler timestampHandler) throws IOException, VcsException {
        // A fresh ref is created for each call, so bundle detection never carries over between
        // calls made through this overload.
        return processUnpackagedEntry(entry, Ref.create(false), timestampHandler);
    }

    /**
     * Returns true when the retrieved content becomes the snapshot state, and also when there is
     * no repository. Returns false for bundle entries, conflicts and content that already equals
     * the snapshot. Any unexpected combination of remote status and local change throws a
     * VcsException.
     */
    public boolean processUnpackagedEntry(ZipUtil.UnpackedEntry entry, Ref<Boolean> isExpandedBundleOrPartRef, ApexTimestampRetrieveHandler timestampHandler) throws IOException, VcsException {
        FilePath filePath = ApexFileUtil.createFilePath(entry.getDestinationPath(), false);
        // The path is removed from the delete candidates before any early return, so bundle
        // entries and entries processed without a repository are never reported as deleted.
        myDeleteCandidatePath2Snapshot.remove(filePath);
        // Once the ref is true, whether it was set below for a bundle path or by the caller,
        // entries processed with it are skipped entirely.
        if (isExpandedBundleOrPartRef.get()) {
            return false;
        }
        if (!myHasRepository) {
            return true;
        }

        VirtualFile snapshot = myVcsIndex.findFileSnapshotOrDir(filePath);
        // A directory snapshot marks this path as an expanded bundle. The ref is set so that the
        // caller can skip the bundle's parts.
        if (snapshot != null && isExpandedBundleSnapshot(snapshot)) {
            isExpandedBundleOrPartRef.set(true);
            return false;
        }

        // The remote change is null when the retrieved bytes equal the snapshot. Its status is
        // ADDED when there is no snapshot and MODIFIED when the snapshot differs.
        Change remoteChange = createRemoteChange(entry.getContent(), filePath, snapshot);
        Change localChange = getPrimitiveLocalChange(filePath);
        Change.Type localChangeType = localChange == null ? null : localChange.getType();
        FileStatus remoteFileStatus = remoteChange == null ? null : remoteChange.getFileStatus();

        // Remote addition: a local addition is compared by content, no local change means the file
        // is written as a new snapshot, and any other local type is impossible.
        if (FileStatus.ADDED.equals(remoteFileStatus)) {
            if (localChangeType == Change.Type.NEW) {
                return processChangesOfSameType(localChange, remoteChange, filePath);
            } else if (localChangeType == null) {
                acceptChange(remoteChange);
                addUpdatedFile(filePath, ApexUpdatedFileGroupType.CREATED);
                return true;
            } else {
                myTimestampIndex.removeRecord(filePath);
                return handleImpossibleSituation();
            }
        } else if (FileStatus.MODIFIED.equals(remoteFileStatus)) {
            if (localChangeType == Change.Type.MODIFICATION) {
                return processChangesOfSameType(localChange, remoteChange, filePath);
            } else if (localChangeType == Change.Type.DELETED) {
                addConflict(remoteChange);
                addUpdatedFile(filePath, ApexUpdatedFileGroupType.UPDATED_WITH_CONFLICTS);
                myTimestampIndex.removeRecord(filePath);
                return false;
            } else if (localChangeType == null) {
                acceptChange(remoteChange);
                addUpdatedFile(filePath, ApexUpdatedFileGroupType.UPDATED);
                myTimestampIndex.addOrUpdateRecord(filePath, timestampHandler);
                return true;
            } else {
                myTimestampIndex.removeRecord(filePath);
                return handleImpossibleSituation();
            }
        } else if (remoteFileStatus == null) {
            myTimestampIndex.addOrUpdateRecord(filePath, timestampHandler);
            return false;
        } else {
            myTimestampIndex.removeRecord(filePath);
            return handleImpossibleSituation();
        }
    }

    /**
     * Only meta XML files are looked up this way. If the main component, found by trimming the
     * meta extension from the path, has a change, the change recorded for the meta path among its
     * other layers is returned.
     */
    @Nullable
    private Change findOtherLayersChange(FilePath filePath) {
        if (!MetaXmlHelper.isMetaXmlFileName(filePath.getName())) {
            return null;
        }
        String path = filePath.getPath();
        FilePath mainComponentPath = VcsUtil.getFilePath(MetaXmlHelper.trimMetaExtension(path));
        Change parentChange = myChangeListManager.getChange(mainComponentPath);
        if (parentChange == null) {
            return null;
        }
        return parentChange.getOtherLayers().get(path);
    }


    /**
     * A MOVED local change is reduced to the side that matches this path: if local A was moved to
     * B, retrieving A sees a pure deletion (before A, no after) and retrieving B sees a pure
     * addition. A path matching neither side yields null. If the index holds a MOVED record for
     * the change's path, that record is exploded and remembered for restoreMoveRecords.
     */
    private Change getPrimitiveLocalChange(FilePath filePath) {
        Change localChange = myChangeListManager.getChange(filePath);
        if (localChange == null) {
            localChange = findOtherLayersChange(filePath);
        }

        if (localChange != null && localChange.getType() == Change.Type.MOVED) {
            IndexRecord record = myVcsIndex.getRecord(ApexChangeUtil.getChangeFilePath(localChange).getPath());
            if (record != null && record.getType() == IndexRecordType.MOVED) {
                IndexMoveRecord moveRecord = (IndexMoveRecord) record;
                myVcsIndex.explodeMoveRecord(moveRecord);
                myMoveRecords.add(moveRecord);
            }
            ContentRevision beforeRevision = localChange.getBeforeRevision();
            if (beforeRevision != null && beforeRevision.getFile().equals(filePath)) {
                return new Change(beforeRevision, null);
            }
            ContentRevision afterRevision = localChange.getAfterRevision();
            if (afterRevision != null && afterRevision.getFile().equals(filePath)) {
                return new Change(null, afterRevision);
            }
            return null;
        }
        return localChange;
    }

    /**
     * Both changes have after content at this point, as required by isSameAfter. Equal content
     * makes the local state the new snapshot; otherwise a conflict is recorded and the timestamp
     * record is dropped.
     */
    private boolean processChangesOfSameType(Change localChange, Change remoteChange, FilePath filePath) throws IOException, VcsException {
        if (isSameAfter(localChange, remoteChange)) {
            acceptChange(localChange);
            addUpdatedFile(filePath, ApexUpdatedFileGroupType.UPDATED_TO_LOCAL_STATE);
            return true;
        } else {
            addConflict(remoteChange);
            addUpdatedFile(filePath, ApexUpdatedFileGroupType.UPDATED_WITH_CONFLICTS);
            myTimestampIndex.removeRecord(filePath);
            return false;
        }
    }

    /**
     * A change with after content overwrites the snapshot; a deletion removes the snapshot
     * instead. In both cases the index record for the path is dropped.
     */
    private void acceptChange(Change change) throws VcsException, IOException {
        if (!saveAfterRevision(change, false)) {
            deleteSnapshot(change);
        }
        myVcsIndex.removeRecord(ApexChangeUtil.getChangeFilePath(change).getPath());
    }

    /**
     * Requires an index record for the path, and LOG.assertTrue reports an error when it is
     * missing. The snapshot is left unchanged; the remote after content is written to the conflict
     * file. For a remote deletion there is no after content, so only the conflict flag is set.
     */
    private void addConflict(Change remoteChange) throws IOException, VcsException {
        String path = ApexChangeUtil.getChangeFilePath(remoteChange).getPath();
        IndexRecord record = myVcsIndex.getRecord(path);
        LOG.assertTrue(record != null, ApexBundle.getText("ApexVcs.error.cant.mark.as.conflict.not.indexed.change", path));

        record.setHasConflicts(true);
        saveAfterRevision(remoteChange, true);
    }

    /**
     * Returns false without writing anything when the change has no after revision. Otherwise it
     * finds or creates the conflict file or the snapshot and writes the bytes inside a write
     * action.
     */
    private boolean saveAfterRevision(Change change, boolean asConflict) throws VcsException, IOException {
        ContentRevision afterRevision = change.getAfterRevision();
        if (afterRevision == null) {
            return false;
        }
        FilePath filePath = afterRevision.getFile();
        ApexVcsIndex.FileHandler indexFileHandler = asConflict ? myVcsIndex.createConflictHandler(filePath) :
                myVcsIndex.createSnapshotHandler(filePath);
        VirtualFile snapshot = indexFileHandler.findOrCreateFile();
        final byte[] afterContent = getRevisionContent(afterRevision);
        new WriteActionWrapper() {
            @Override
            protected void run() throws IOException {
                snapshot.setBinaryContent(afterContent);
            }
        }.execute();
        return true;
    }

    /**
     * Called only for changes without after content, whose path must still have a snapshot. The
     * bundle folder helper then runs for the deleted snapshot.
     */
    private void deleteSnapshot(Change change) throws VcsException, IOException {
        VirtualFile snapshot = myVcsIndex.findFileSnapshot(ApexChangeUtil.getChangeFilePath(change));
        assert snapshot != null;
        DeleteWrapper.deleteVirtualFile(snapshot);
        DeleteWrapper.deleteEmptyBundleFolderFor(snapshot, myProject);
    }

    /**
     * Both after revisions are asserted non-null; processChangesOfSameType only passes local NEW
     * or MODIFICATION changes paired with remote ADDED or MODIFIED changes, which have after
     * content.
     */
    private static boolean isSameAfter(Change localChange, Change remoteChange) throws VcsException, IOException {
        ContentRevision localRevision = localChange.getAfterRevision();
        ContentRevision remoteRevision = remoteChange.getAfterRevision();
        assert localRevision != null && remoteRevision != null;
        return Arrays.equals(getRevisionContent(localRevision), getRevisionContent(remoteRevision));
    }

    /**
     * Binary revisions supply their bytes directly. Other revisions read the current file, and a
     * file that no longer exists compares as an empty array.
     */
    private static byte[] getRevisionContent(ContentRevision revision) throws IOException {
        if (revision instanceof ApexBinaryContentRevision) {
            return ((ApexBinaryContentRevision) revision).getBinaryContent();
        }
        VirtualFile file = revision.getFile().getVirtualFile();
        return file == null ? ArrayUtil.EMPTY_BYTE_ARRAY : file.contentsToByteArray();
    }

    public FileGroup finishAndGetUpdatedFiles() throws IOException, VcsException {
        // The flag is reset in finally, so an exception thrown while handling deletions cannot
        // leave it set.
        if (myHasRepository) {
            // The snapshots of what the server deleted go as the retrieve's own deletions, which the delete
            // listener leaves alone (a bundle's main part deleted alone would take its folder along).
            myRepositoryManager.setDeleteProcessFromRetrieve(true);
            try {
                processDeletedRemoteChanges();
            } finally {
                myRepositoryManager.setDeleteProcessFromRetrieve(false);
            }
            // Runs only after every candidate has been resolved, because resolving a candidate can
            // explode further move records.
            restoreMoveRecords();
            return myUpdatedFiles;
        } else {
            // With no repository nothing was tracked, so creation is started asynchronously and no
            // updated-file tree is returned.
            myRepositoryManager.createRepositoryAsync(myRoot);
            return null;
        }
    }

    private void restoreMoveRecords() {
        for (IndexMoveRecord moveRecord : myMoveRecords) {
            myVcsIndex.restoreMoveRecordIfPossible(moveRecord);
        }
    }

    /**
     * Each remaining candidate becomes a remote deletion, with the snapshot as its before state
     * and no after state. A local modification becomes a conflict. A local deletion or no local
     * change removes the snapshot, reported as UPDATED_TO_LOCAL_STATE or DELETED. Any other local
     * type throws, leaving later candidates unprocessed.
     */
    private void processDeletedRemoteChanges() throws IOException, VcsException {
        for (Map.Entry<FilePath, VirtualFile> path2snapshot : getSortedDeleteCandidates().entrySet()) {
            FilePath filePath = path2snapshot.getKey();
            Change localChange = getPrimitiveLocalChange(filePath);
            Change.Type localChangeType = localChange == null ? null : localChange.getType();
            Change remoteChange = createRemoteChange(null, filePath, path2snapshot.getValue());
            // The snapshot comes from the candidate map and is never null, and the after content
            // is null, so createRemoteChange cannot return null here.
            assert remoteChange != null;

            if (localChangeType == Change.Type.MODIFICATION) {
                addConflict(remoteChange);
                addUpdatedFile(filePath, ApexUpdatedFileGroupType.UPDATED_WITH_CONFLICTS);
                myTimestampIndex.removeRecord(filePath);
            } else if (localChangeType == Change.Type.DELETED) {
                acceptChange(remoteChange);
                addUpdatedFile(filePath, ApexUpdatedFileGroupType.UPDATED_TO_LOCAL_STATE);
                myTimestampIndex.removeRecord(filePath);
            } else if (localChangeType == null) {
                acceptChange(remoteChange);
                addUpdatedFile(filePath, ApexUpdatedFileGroupType.DELETED);
                myTimestampIndex.removeRecord(filePath);
            } else {
                handleImpossibleSituation();
            }
        }
    }

    /**
     * Paths are sorted in descending string order and kept in that order by the LinkedHashMap. A
     * path that extends another sorts first; for example, "classes/Foo.cls-meta.xml" is handled
     * before "classes/Foo.cls". Keys are unique, so the merge function never decides anything.
     */
    private Map<FilePath, VirtualFile> getSortedDeleteCandidates() {
        return myDeleteCandidatePath2Snapshot
                .entrySet().stream()
                .sorted((o1, o2) -> o2.getKey().getPath().compareTo(o1.getKey().getPath()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (oldValue, newValue) -> oldValue, LinkedHashMap::new));
    }

    /**
     * Always throws; the boolean return type lets callers write return
     * handleImpossibleSituation().
     */
    private static boolean handleImpossibleSituation() throws VcsException {
        throw new VcsException("Unexpected ApexVCS state");
    }

    /**
     * Without a snapshot the result is a pure addition, which requires after content. With a
     * snapshot the result is null when compareContent finds the contents equal; otherwise before
     * is the snapshot bytes and after is the new content, or null for a deletion.
     */
    @Nullable
    private static Change createRemoteChange(@Nullable byte[] afterContent, @NotNull FilePath filePath, @Nullable VirtualFile snapshot) throws VcsException, IOException {
        ContentRevision afterRevision = afterContent == null ? null : new ApexBinaryContentRevision(afterContent, filePath);
        if (snapshot == null) {
            assert afterRevision != null;
            return new Change(null, afterRevision);
        } else {
            byte[] beforeContent = snapshot.contentsToByteArray();
            if (afterContent != null && compareContent(afterContent, beforeContent, filePath)) {
                return null;
            }
            return new Change(new ApexBinaryContentRevision(beforeContent, filePath), afterRevision);
        }
    }

    /**
     * Bytes that are exactly equal always match. Meta XML files also match when they differ only
     * in line separators, so a CRLF copy equals its LF snapshot. Other file types must match byte
     * for byte.
     */
    private static boolean compareContent(@NotNull byte[] afterContent, @NotNull byte[] beforeContent, @NotNull FilePath filePath) {
        if (Arrays.equals(afterContent, beforeContent)) {
            return true;
        }
        if (!MetaXmlHelper.isMetaXmlFileName(filePath.getName())) {
            return false;
        }
        String afterContentAsString = byteArray2LFString(afterContent);
        String beforeContentAsString = byteArray2LFString(beforeContent);
        return StringUtil.equals(afterContentAsString, beforeContentAsString);
    }

    @NotNull
    private static String byteArray2LFString(@NotNull byte[] content) {
        // The bytes are decoded with the platform default charset before separators are converted
        // to LF.
        return StringUtil.convertLineSeparators(new String(content), "\n");
    }

    /**
     * Scans the existing child groups for the type's id and creates the group the first time a
     * type is used, so each outcome type appears at most once under the root. The path is then
     * added under the "ApexVCS" label.
     */
    private void addUpdatedFile(FilePath filePath, ApexUpdatedFileGroupType type) {
        String typeId = type.getId();
        FileGroup typeGroup = null;
        // find if exists
        for (FileGroup group : myUpdatedFiles.getChildren()) {
            if (group.getId().equals(typeId)) {
                typeGroup = group;
                break;
            }
        }
        if (typeGroup == null) {
            typeGroup = new FileGroup(type.getName(), type.getName(), false, typeId, false);
            myUpdatedFiles.addChild(typeGroup);
        }
        typeGroup.add(filePath.getPath(), "ApexVCS", null);
    }

    /**
     * Passes the flag to the repository manager's work-in-progress state; the stub returned by
     * create ignores it.
     */
    public void setRepositoryIsBusy(boolean isBusy) {
        myRepositoryManager.setWorkInProgress(isBusy);
    }

}
