/*
 * Keeps a persistent per-project map from file paths to index records that mark each local file as
 * new, modified, deleted, moved or untouched against snapshot copies kept in a ".apex" folder
 * under each VCS root. indexFile, indexFileDeletion and indexFileMove look up a file's snapshot
 * through FileHandler and getAdministrativeArea, then add, replace or drop the matching record. A
 * file that matches its snapshot has no record. A move record is stored under both its source key
 * and its target key, so a lookup from either path finds it. Roots passed to addRoot are mapped to
 * the "ApexVCS" VCS and have their admin folders ignored, and their main-root-relative paths split
 * each key into a root and a root-relative record path.
 */
package com.norvadex.apex.ide.vcs.index;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.components.StorageScheme;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.ProjectLevelVcsManager;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.HashSet;
import com.intellij.util.containers.hash.HashMap;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.vcsUtil.VcsUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.project.SFModuleTypeBase;
import com.norvadex.apex.ide.util.ApexFileUtil;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.apex.ide.vcs.ApexBinaryContentRevision;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.ApexVcsDiffTool;
import com.norvadex.apex.ide.vcs.ApexVcsException;
import com.norvadex.apex.ide.vcs.WriteActionWrapper;
import com.norvadex.apex.ide.vcs.restore.NoSnapshotNotificationListener;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stored under the name ApexVcsIndex, either in the project file or, for directory-based projects,
 * in the file named by INDEX_FILE_NAME inside the config directory.
 */
@State(
        name = "ApexVcsIndex",
        storages = {
                @Storage(file = StoragePathMacros.PROJECT_FILE),
                @Storage(
                        file = StoragePathMacros.PROJECT_CONFIG_DIR + "/" + ApexVcsIndex.INDEX_FILE_NAME,
                        scheme = StorageScheme.DIRECTORY_BASED
                )
        }
)
public class ApexVcsIndex implements PersistentStateComponent<ApexVcsIndex.ApexVcsIndexState> {
    // Name of the snapshot folder. getAdministrativeArea looks for it under each root, and addRoot
    // tells the change list manager to ignore it.
    public static final String FOLDER_APEXVCS_NAME = ".apex";
    public static final String INDEX_FILE_NAME = "apex-vcs.xml";

    // Suffix added by createConflictHandler. isIndexable rejects files with this extension.
    private static final String CONFLICT_EXTENSION = "conflict";

    // Keys are paths relative to the main root, formed like rootPath + record path as loadState
    // rebuilds them. A move record sits under two keys: its current path and its first path.
    private HashMap<String, IndexRecord> myPath2Record;
    private final Project myProject;
    private VirtualFile myMainRoot;
    // Root paths relative to the main root. getRoot matches paths against them by prefix, and
    // canIndex uses them to widen its scope. The set is empty when only the main root is used.
    private Set<String> myRelativeRootPaths;

    public ApexVcsIndex(Project project) {
        myProject = project;
        myPath2Record = new HashMap<String, IndexRecord>();
        myRelativeRootPaths = new HashSet<String>();
        // The project base directory is the main root until setMainRoot replaces it.
        myMainRoot = myProject.getBaseDir();
        setMainRootIgnoreScope();
    }

    // Skipped for the default project. Otherwise the .idea folder under the main root is
    // implicitly ignored, so its files are not reported as changes.
    private void setMainRootIgnoreScope() {
        if (myProject.isDefault()) {
            return;
        }
        @SuppressWarnings("deprecation") ChangeListManager changeListManager = ChangeListManager.getInstance(myProject);
        changeListManager.addDirectoryToIgnoreImplicitly(ApexVcsFileOperationsHandler.constructFilePath(myMainRoot.getPath(), ".idea"));
    }

    // The values go through a HashSet first because a move record is mapped under two keys. For
    // example, one move a→b gives two map entries but only one saved record.
    public ApexVcsIndexState getState() {
        ApexVcsIndexState state = new ApexVcsIndexState();
        state.myRecords.addAll(new HashSet<IndexRecord>(myPath2Record.values()));
        return state;
    }

    // Keys are rebuilt as root path + record path, and move records are also keyed by their first
    // path. clear empties only the record map. Each non-empty root path goes through addRoot
    // again, which adds its VCS mapping and ignore entry and adds it to the root set.
    public void loadState(ApexVcsIndexState state) {
        clear();
        for (IndexRecord record : state.myRecords) {
            String rootPath = record.getRootPath();
            myPath2Record.put(rootPath + record.getPath(), record);
            if (record.getType() == IndexRecordType.MOVED) {
                myPath2Record.put(rootPath + record.getFirstPath(), record);
            }
            if (!StringUtil.isEmpty(rootPath)) {
                addRoot(rootPath);
            }
        }
    }

    public boolean isEmpty() {
        return myPath2Record.isEmpty();
    }

    public int size() {
        return myPath2Record.size();
    }

    // Only records are dropped; registered roots and VCS directory mappings stay.
    public void clear() {
        myPath2Record.clear();
    }

    public VirtualFile getMainRoot() {
        return myMainRoot;
    }

    // Nothing changes if the root is the same or no ApexVcs instance exists. Otherwise the new
    // root's .idea folder is ignored as well.
    public void setMainRoot(final VirtualFile mainRoot) {
        if (myMainRoot.equals(mainRoot)) {
            return;
        }

        final ApexVcs apexVcs = ApexVcs.getInstance(myProject);
        if (apexVcs == null) {
            return;
        }

        myMainRoot = mainRoot;
        setMainRootIgnoreScope();
    }

    // When delayedVcsIgnore is non-null, the ignore step is stored in it instead of being run, so
    // the caller decides when to run it.
    public void addRoot(VirtualFile root, @Nullable Ref<Runnable> delayedVcsIgnore) {
        this.addRoot(root.getPath(), delayedVcsIgnore);
    }

    public void addRoot(String rootPath) {
        this.addRoot(rootPath, null);
    }

    private void addRoot(final String rootPath, @Nullable Ref<Runnable> delayedVcsIgnore) {
        if (StringUtil.isEmpty(rootPath)) {
            return;
        }

        final ProjectLevelVcsManager vcsManager = ProjectLevelVcsManager.getInstance(myProject);
        // The root is added to the project's current directory mappings under the VCS name
        // "ApexVCS", and the whole mapping list is set back.
        vcsManager.setDirectoryMappings(VcsUtil.addMapping(vcsManager.getDirectoryMappings(), rootPath, "ApexVCS"));

        final Runnable vcsIgnore = () -> {
            @SuppressWarnings("deprecation") final ChangeListManager changeListManager = ChangeListManager.getInstance(myProject);
            changeListManager.addDirectoryToIgnoreImplicitly(
                    ApexVcsFileOperationsHandler.constructFilePath(rootPath, ApexVcsIndex.FOLDER_APEXVCS_NAME)
            );
        };

        if (delayedVcsIgnore == null) {
            vcsIgnore.run();
        } else {
            delayedVcsIgnore.set(vcsIgnore);
        }

        // Only a non-empty relative path joins myRelativeRootPaths. Files under a root whose
        // relative path is empty resolve to the main root in getRoot.
        String relativePath = makeRelativeIfPossible(rootPath);
        if (!StringUtil.isEmpty(relativePath)) {
            myRelativeRootPaths.add(relativePath);
        }
    }

    // Returns the first registered root that is a plain string prefix of filePath, or "" for the
    // main root. The match is by characters, not path segments, over an unordered set. With root
    // "mod", "mod/x.cls" gives "mod" and "other/x.cls" gives "".
    @NotNull
    public String getRoot(String filePath) {
        for (String rootPath : myRelativeRootPaths) {
            if (filePath.startsWith(rootPath)) {
                return rootPath;
            }
        }

        return "";
    }

    // Walks a copy of the values, so a visitor may add or remove records while iterating. It stops
    // at the first false. A move record is visited once per key it is stored under.
    public void iterateWithVisitor(Visitor visitor) {
        for (IndexRecord record : new ArrayList<IndexRecord>(myPath2Record.values())) {
            if (!visitor.visitRecord(record)) {
                return;
            }
        }
    }

    @NotNull
    public VirtualFile getAdministrativeArea(VirtualFile file) throws VcsException {
        @NotNull VirtualFile administrativeArea = getAdministrativeArea(file.getPath());
        return administrativeArea;
    }

    @NotNull
    public VirtualFile getAdministrativeArea(String forFile) throws VcsException {
        VirtualFile root = myMainRoot;

        // The path is first made relative to the main root, so absolute and relative inputs
        // resolve to the same root.
        String rootPath = getRoot(makeRelativeIfPossible(forFile));
        if (!StringUtil.isEmpty(rootPath)) {
            root = root.findFileByRelativePath(rootPath);
        }

        // Throws if the registered root directory cannot be found under the main root, or if it
        // has no ".apex" child.
        if (root == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.root", forFile));
        }

        final VirtualFile adminArea = root.findChild(ApexVcsIndex.FOLDER_APEXVCS_NAME);
        if (adminArea == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.admin.area", root.getPath()));
        }
        return adminArea;
    }

    @Nullable
    public IndexRecord getRecord(String filePath) {
        final String relativePath = makeRelativeIfPossible(filePath);
        return myPath2Record.get(relativePath);
    }

    // A conflicted record is never replaced. A move record is kept when isKept approves the new
    // type; otherwise it is first split into a source deletion and a target re-index, and then
    // overwritten at filePath.
    private void addRecord(IndexRecordType type, String filePath) {
        filePath = makeRelativeIfPossible(filePath);

        final IndexRecord record = getRecord(filePath);
        if (record != null) {
            if (record.isHasConflicts()) {
                return;
            }
            if (record.getType() == IndexRecordType.MOVED) {
                final IndexMoveRecord moveRecord = (IndexMoveRecord) record;
                if (moveRecord.isKept(type, filePath)) {
                    return;
                } else {
                    explodeMoveRecord(moveRecord);
                }
            }
        }

        // The key stays main-root-relative, while the record stores its root and the path relative
        // to that root.
        String root = getRoot(filePath);

        myPath2Record.put(
                filePath,
                IndexRecordFactory.getRecord(type, root, ApexFileUtil.makeRelativeIfPossible(filePath, root))
        );
    }

    // If the target already has a record, the source is indexed as deleted and the target
    // re-indexed, after exploding a move record there; a conflicted target only gets the deletion.
    // A NEW source record is dropped and the target indexed fresh. A moved source either returns
    // to its first path or chains into a new move. Example: after a→b, moving b to c drops both
    // keys and records a→c.
    public void indexFileMove(VirtualFile file, String prevFilePath, String currFilePath) {
        prevFilePath = makeRelativeIfPossible(prevFilePath);
        currFilePath = makeRelativeIfPossible(currFilePath);
        if (prevFilePath.equals(currFilePath)) {
            return;
        }

        IndexRecord indexRecordTo = myPath2Record.get(currFilePath);
        if (indexRecordTo != null) {
            if (indexRecordTo.isHasConflicts()) {
                indexFileDeletion(prevFilePath);
                return;
            }
            if (indexRecordTo.getType() == IndexRecordType.MOVED) {
                explodeMoveRecord((IndexMoveRecord) indexRecordTo);
            }
            indexFileDeletion(prevFilePath);
            indexFile(file, currFilePath);
            return;
        }

        // The conflict check comes before the type checks, so a conflicted source record stays
        // where it is and only the target is indexed.
        IndexRecord indexRecord = myPath2Record.get(prevFilePath);
        if (indexRecord != null) {
            assert StringUtil.equals(indexRecord.getPath(), prevFilePath);
            if (indexRecord.isHasConflicts()) {
                indexFile(file, currFilePath);
                return;
            }
            if (indexRecord.getType() == IndexRecordType.NEW) {
                removeRecord(prevFilePath);
                indexFile(file, currFilePath);
                return;
            }
            if (indexRecord.getType() == IndexRecordType.MOVED) {
                String indexRecordFirstPath = indexRecord.getFirstPath();
                if (currFilePath.equals(indexRecordFirstPath)) {
                    // moved back to the original path
                    explodeMoveRecord((IndexMoveRecord) indexRecord);
                } else {
                    // changing move path
                    removeRecord(prevFilePath);
                    doAddMoveRecord(indexRecordFirstPath, currFilePath);
                }
                return;
            }
        }

        doAddMoveRecord(prevFilePath, currFilePath);
    }

    // replaces the move record with a deletion of the source path and a re-index of the target path
    public void explodeMoveRecord(IndexMoveRecord moveRecord) {
        final String pathFrom = moveRecord.getFirstPath();
        final String pathTo = moveRecord.getPath();
        // Removing first drops both keys of the move record, so the following deletion and
        // indexing calls start with no record at either path.
        removeRecord(pathFrom);
        indexFileDeletion(pathFrom);
        // With no VirtualFile, indexFile marks the target MODIFIED if a snapshot exists for it,
        // and NEW otherwise.
        indexFile(pathTo);
    }

    // Relinks the move only when the source holds a conflict-free DELETED record and the target a
    // conflict-free NEW record, which is the state explodeMoveRecord leaves when only the source
    // has a snapshot. In any other state the map is untouched.
    public void restoreMoveRecordIfPossible(IndexRecord moveRecord) {
        String pathFrom = moveRecord.getFirstPath();
        String pathTo = moveRecord.getPath();
        IndexRecord recordFrom = myPath2Record.get(pathFrom);
        IndexRecord recordTo = myPath2Record.get(pathTo);
        if (recordFrom != null && recordFrom.getType() == IndexRecordType.DELETED && !recordFrom.isHasConflicts() &&
                recordTo != null && recordTo.getType() == IndexRecordType.NEW && !recordTo.isHasConflicts()) {
            myPath2Record.put(pathTo, moveRecord);
            myPath2Record.put(pathFrom, moveRecord);
        }
    }

    private void doAddMoveRecord(String prevFilePath, String currFilePath) {
        final String rootPath = getRoot(currFilePath);
        // Both paths are made relative to the target's root, and both keys stay
        // main-root-relative.
        final IndexRecord record = IndexRecordFactory.getRecord(IndexRecordType.MOVED, rootPath, ApexFileUtil.makeRelativeIfPossible(currFilePath, rootPath), ApexFileUtil.makeRelativeIfPossible(prevFilePath, rootPath));
        myPath2Record.put(currFilePath, record);
        myPath2Record.put(prevFilePath, record);
    }

    // Overwrites any existing record at the path, including conflicted and move records, without
    // the checks addRecord makes.
    public void addUntouchedRecord(String filePath) {
        final String path = makeRelativeIfPossible(filePath);
        final String rootPath = getRoot(path);
        myPath2Record.put(
                path,
                IndexRecordFactory.getRecord(IndexRecordType.UNTOUCHED, rootPath, ApexFileUtil.makeRelativeIfPossible(path, rootPath)));
    }

    // The snapshot directory is renamed first; a missing snapshot throws before any record
    // changes. Affected records are rewritten, re-inserted under rootPath + new path, and their
    // old keys are returned.
    @NotNull
    public Set<String> indexDirectoryRename(VirtualFile dir, String newName) throws VcsException, IOException {
        assert dir.isDirectory();

        renameSnapshotDirectory(dir, newName);

        Map<String, IndexRecord> affectedScope = removeDirectoryRenameAffectedRecords(dir, newName);
        for (IndexRecord record : affectedScope.values()) {
            addRecordExplicitly(record.getRootPath() + record.getPath(), record);
        }

        @NotNull Set<String> set = affectedScope.keySet();
        return set;
    }

    private void renameSnapshotDirectory(VirtualFile dir, String newName) throws VcsException, IOException {
        final VirtualFile adminArea = getAdministrativeArea(dir);
        final VirtualFile dirSnapshot = getDirectorySnapshot(dir, adminArea);
        dirSnapshot.rename(this, newName);
    }

    // Finds the directory's place inside the admin area by removing the common prefix after
    // normalising separators and collapsing repeated slashes. Example: "/p/src/classes" and
    // "/p/src/.apex" share "/p/src/", leaving "classes", which is looked up under ".apex".
    @NotNull
    private static VirtualFile getDirectorySnapshot(VirtualFile dir, VirtualFile adminArea) throws VcsException {
        final String dirPath = FileUtil.toSystemIndependentName(dir.getPath()).replaceAll("/+", "/");
        final String adminPath = FileUtil.toSystemIndependentName(adminArea.getPath()).replaceAll("/+", "/");
        final String base = StringUtil.commonPrefix(dirPath, adminPath);
        final String relPath = dirPath.substring(base.length());

        final VirtualFile result = adminArea.findFileByRelativePath(relPath);
        if (result == null) {
            throw new VcsException("No snapshot for directory " + dir.getName() + "\n" +
                    "dir-path: " + dirPath + "\n" +
                    "adm-path: " + adminPath + "\n" +
                    "com-pref: " + base);
        }
        return result;
    }

    @NotNull
    private Map<String, IndexRecord> removeDirectoryRenameAffectedRecords(VirtualFile dir, String newName) throws VcsException {
        // dirPath is made root-relative to match record paths, and newPath replaces its last name.
        // Example: "src/old" with newName "new" gives "src/new".
        String dirPath = makeRelativeIfPossible(dir.getPath());
        dirPath = dirPath.substring(getRoot(dirPath).length());
        String newPath = dirPath.substring(0, dirPath.length() - dir.getName().length()) + newName;

        Map<String, IndexRecord> affectedScope = new HashMap<String, IndexRecord>();

        Iterator<Map.Entry<String, IndexRecord>> it = myPath2Record.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, IndexRecord> entry = it.next();
            IndexRecord record = entry.getValue();
            final String recordPath = record.getPath();
            // Records are matched by path prefix and changed in place. A move record's first path
            // is rewritten only if it also lies under the directory. Entries are removed through
            // the iterator to avoid concurrent modification, and a move record is collected under
            // each of its keys.
            if (FileUtil.startsWith(recordPath, dirPath)) {
                record.setPath(newPath + ApexFileUtil.makeRelativeIfPossible(recordPath, dirPath));
                if (record instanceof IndexMoveRecord) {
                    String firstPath = record.getFirstPath();
                    if (FileUtil.startsWith(firstPath, dirPath)) {
                        ((IndexMoveRecord) record).setFirstPath(newPath + ApexFileUtil.makeRelativeIfPossible(firstPath, dirPath));
                    }
                }
                affectedScope.put(entry.getKey(), record);
                it.remove();
            }
        }

        @NotNull Map<String, IndexRecord> map = affectedScope;
        return map;
    }

    // Puts the record without the conflict and move checks of addRecord.
    private void addRecordExplicitly(String path, IndexRecord record) {
        myPath2Record.put(path, record);
    }

    public void removeRecord(String path) {
        path = makeRelativeIfPossible(path);
        final IndexRecord record = myPath2Record.get(path);
        if (record == null) {
            return;
        }

        // A conflicted record is never removed; a message is only logged.
        if (record.isHasConflicts()) {
            final ApexVcs apexVcs = ApexVcs.getInstance(myProject);
            assert apexVcs != null;
            apexVcs.logMessage(ApexBundle.getText("ApexVcs.error.conflicted.record.replace"));
            return;
        }

        myPath2Record.remove(path);
        // For a move record, both the first-path key and the current-path key are also removed, so
        // neither key keeps a record that is only partly valid.
        if (record.getType() == IndexRecordType.MOVED) {
            myPath2Record.remove(record.getFirstPath());
            myPath2Record.remove(record.getPath());
        }
    }

    // This form checks a file name inside a directory, which may not exist yet, using a FileRef
    // built from the directory and the name.
    public boolean canIndex(final VirtualFile dir, final String fileName) {
        assert dir.isDirectory();
        return canIndex(dir, () -> isDeployableFile(dir, new FileRef(dir, fileName)));
    }

    public boolean canIndex(VirtualFile file) {
        assert !file.isDirectory();
        return canIndex(file, () -> isDeployableFile(file, new FileRef(file)));
    }

    // With no extra roots, any path containing the main root path qualifies; otherwise the path
    // must contain the main root path joined with a registered root. The deploy check, which
    // queries the project model, runs inside a read action.
    private boolean canIndex(VirtualFile dir, Computable<Boolean> canDeploy) {
        String path = FileUtil.toSystemIndependentName(dir.getPath());
        String basePath = FileUtil.toSystemIndependentName(myMainRoot.getPath());
        if ((myRelativeRootPaths == null || myRelativeRootPaths.isEmpty()) && path.contains(basePath)) {
            return ApplicationManager.getApplication().runReadAction(canDeploy);
        }

        for (String rootPath : myRelativeRootPaths) {
            if (path.contains(FileUtil.toSystemIndependentName(basePath + rootPath))) {
                return ApplicationManager.getApplication().runReadAction(canDeploy);
            }
        }

        return false;
    }

    // A file is deployable only when its module's source content holds it and it is either a meta
    // XML file or a known component or component part.
    private boolean isDeployableFile(VirtualFile fileOrParentDir, FileRef file) {
        return isInDeployableScope(fileOrParentDir) &&
                (MetaXmlHelper.isMetaXmlFileName(file.getName()) || ComponentTypeManager.getInstance(myProject).isComponentOrPart(file));
    }

    private boolean isInDeployableScope(VirtualFile file) {
        final ProjectFileIndex fileIndex = ProjectRootManager.getInstance(myProject).getFileIndex();

        Module fileModule = fileIndex.getModuleForFile(file);
        boolean testMode = ApplicationManager.getApplication().isUnitTestMode();

        // In unit test mode any module counts; otherwise only Salesforce modules do. Files outside
        // source content, or outside any module, are rejected.
        if (fileModule != null && (testMode || SFModuleTypeBase.isSalesforceModule(fileModule))) {
            if (!fileIndex.isInSourceContent(file)) return false;
        } else
            return false;
        return true;
    }

    @Nullable
    public VirtualFile findFileSnapshot(VirtualFile file) throws VcsException {
        return createSnapshotHandler(file).findFile();
    }

    @Nullable
    public VirtualFile findFileSnapshot(FilePath filePath) throws VcsException {
        return createSnapshotHandler(filePath).findFile();
    }

    @Nullable
    public VirtualFile findFileSnapshotOrDir(VirtualFile file) throws VcsException {
        return createSnapshotHandler(file).findFileOrDir();
    }

    @Nullable
    public VirtualFile findFileSnapshotOrDir(FilePath filePath) throws VcsException {
        return createSnapshotHandler(filePath).findFileOrDir();
    }

    @Nullable
    public VirtualFile findFileSnapshotOrDir(String path) throws VcsException {
        return createSnapshotHandler(path).findFileOrDir();
    }

    public VirtualFile findFileSnapshot(String path) throws VcsException {
        return createSnapshotHandler(path).findFile();
    }

    // Each handler keeps only a path; it is resolved against the admin area when findFile,
    // findFileOrDir or findOrCreateFile is called.
    public FileHandler createSnapshotHandler(VirtualFile file) {
        return new FileHandler(file);
    }

    public FileHandler createSnapshotHandler(FilePath filePath) {
        return new FileHandler(filePath);
    }

    public FileHandler createSnapshotHandler(String path) {
        return new FileHandler(VcsUtil.getFilePath(path, false));
    }

    public FileHandler createConflictHandler(VirtualFile file) {
        return new FileHandler(file).createConflictHandler();
    }

    public FileHandler createConflictHandler(FilePath filePath) {
        return new FileHandler(filePath).createConflictHandler();
    }

    // Walks the '/' segments under parent, reusing existing children and creating missing ones:
    // directories for middle segments and an empty file for the last. Example: "a/b/C.cls" creates
    // a and b, then C.cls. It must run in a write action, as doFindOrCreateFile provides.
    private VirtualFile createFileIfMissing(VirtualFile parent, String relativePath) throws IOException {
        final Iterator<String> partIt = StringUtil.split(relativePath, "/").iterator();
        while (partIt.hasNext()) {
            String part = partIt.next();
            VirtualFile child = parent.findChild(part);
            if (child == null) {
                child = partIt.hasNext()
                        ? parent.createChildDirectory(this, part)
                        : parent.createChildData(this, part);
            }
            parent = child;
        }
        return parent;
    }

    // Resolves the record's first path inside the admin area of its root, so a move record yields
    // the snapshot of its original location.
    @Nullable
    public VirtualFile findFileSnapshot(IndexRecord record) throws VcsException {
        return getAdministrativeArea(record.getRootPath()).findFileByRelativePath(record.getFirstPath());
    }

    @NotNull
    public ContentRevision getDeletedFileContentRevision(@NotNull IndexRecord record)
            throws VcsException, IOException {
        @NotNull ContentRevision revision = getDeletedFileContentRevision(FileUtil.toSystemIndependentName(record.getPath()), record);
        return revision;
    }

    @NotNull
    public ContentRevision getMovedFileBaseContentRevision(@NotNull IndexRecord record)
            throws VcsException, IOException {
        @NotNull ContentRevision revision = getDeletedFileContentRevision(FileUtil.toSystemIndependentName(record.getFirstPath()), record);
        return revision;
    }

    @NotNull
    private ContentRevision getDeletedFileContentRevision(String path, @NotNull IndexRecord record)
            throws VcsException, IOException {
        // The snapshot is read fully into a binary content revision. A missing snapshot raises an
        // ApexVcsException that carries a listener for the no-snapshot notification.
        final String rootPath = FileUtil.toSystemIndependentName(record.getRootPath());
        final VirtualFile baseFile = getAdministrativeArea(rootPath).findFileByRelativePath(path);
        if (baseFile == null) {
            String filePath = ApexVcsFileOperationsHandler.constructFilePath(record.getRootPath(), path);
            throw new ApexVcsException(
                    ApexBundle.getText("ApexVcs.error.no.snapshot.for.file", path),
                    new NoSnapshotNotificationListener(myProject, filePath)
            );
        }

        // Main root, root path and file path are joined with no separator added, so each part must
        // carry its own slashes.
        final ApexBinaryContentRevision revision = new ApexBinaryContentRevision(baseFile.contentsToByteArray(), VcsUtil.getFilePath(myMainRoot.getPath() + rootPath + path, false));

        @NotNull ContentRevision contentRevision = revision;
        return contentRevision;
    }

    @NotNull
    public String makeRelativeIfPossible(String path) {
        @NotNull String s = ApexFileUtil.makeRelativeIfPossible(path, myMainRoot.getPath());
        return s;
    }

    public static boolean isIndexable(VirtualFile file) {
        // Directories and conflict copies are excluded.
        return !file.isDirectory() && !FileUtilRt.extensionEquals(file.getName(), CONFLICT_EXTENSION);
    }

    // Creates an empty file under the main root at the snapshot's path relative to its admin area;
    // the content is not copied here. Returns null when there is no snapshot or the snapshot is
    // not under an admin area.
    public VirtualFile restoreDeletedFile(final FilePath filePath) throws IOException, VcsException {
        final VirtualFile snapshot = findFileSnapshot(filePath);
        if (snapshot == null) {
            return null;
        }

        String relativePath = VfsUtilCore.getRelativePath(snapshot, getAdministrativeArea(snapshot), '/');
        if (relativePath == null) {
            return null;
        }

        final VirtualFile root = getMainRoot();
        final String parentPath = PathUtil.getParentPath(relativePath);
        final String fileName = StringUtil.getShortName(relativePath, '/');
        // Creating VFS files requires a write action.
        final Ref<VirtualFile> result = Ref.create();
        WriteAction.run(() -> {
            final VirtualFile parent = VfsUtil.createDirectoryIfMissing(root, parentPath);
            //noinspection ConstantConditions
            result.set(parent.findOrCreateChildData(this, fileName));
        });
        return result.get();
    }

    // Maps a project path to its counterpart inside the admin area of the root that holds it.
    public class FileHandler {
        private final String myPath;

        private FileHandler(VirtualFile file) {
            this(file.getPath());
        }

        private FileHandler(FilePath filePath) {
            this(filePath.getPath());
        }

        private FileHandler(String path) {
            myPath = path;
        }

        private FileHandler createConflictHandler() {
            // Targets a sibling path ending in ".conflict" in the same admin area.
            return new FileHandler(myPath + "." + CONFLICT_EXTENSION);
        }

        @Nullable
        public VirtualFile findFile() throws VcsException {
            return findFile(false);
        }

        @Nullable
        public VirtualFile findFileOrDir() throws VcsException {
            return findFile(true);
        }

        /**
         * Never creates anything. The result must carry the last segment of myPath as its name,
         * and directories count only when includeDir is true. IOException can only come from
         * creation, so it is not expected here and yields null.
         */
        @Nullable
        private VirtualFile findFile(boolean includeDir) throws VcsException {
            try {
                final VirtualFile result = doFindOrCreateFile(false);
                return result != null &&
                        StringUtil.equals(result.getName(), StringUtil.getShortName(myPath, '/')) &&
                        (includeDir || !result.isDirectory())
                        ? result
                        : null;
            } catch (IOException impossible) {
                return null;
            }
        }

        @NotNull
        public VirtualFile findOrCreateFile() throws IOException, VcsException {
            @NotNull VirtualFile file = doFindOrCreateFile(true);
            return file;
        }

        /**
         * The path is made relative to the main root to pick the admin area, then relative to its
         * root to locate the file inside that area. Missing files are created in a write action
         * only when create is true.
         */
        private VirtualFile doFindOrCreateFile(boolean create) throws VcsException, IOException {
            final String relPath = makeRelativeIfPossible(myPath);
            final VirtualFile adminArea = getAdministrativeArea(relPath);

            final String doubleRelPath = ApexFileUtil.makeRelativeIfPossible(relPath, getRoot(relPath));
            VirtualFile result = adminArea.findFileByRelativePath(doubleRelPath);
            if (result == null && create) {
                result = new WriteActionWrapper<VirtualFile>() {
                    @Override
                    protected VirtualFile runWithResult() throws IOException {
                        return createFileIfMissing(adminArea, doubleRelPath);
                    }
                }.execute();
            }

            return result;
        }
    }

    public void indexFile(VirtualFile file) {
        indexFile(file, file.getPath());
    }

    public void indexFile(String path) {
        indexFile(null, path);
    }

    // No snapshot gives NEW. A snapshot plus either no VirtualFile or differing content gives
    // MODIFIED. An identical file drops its record. Errors are logged, not rethrown.
    public void indexFile(@Nullable VirtualFile file, String path) {
        try {
            final VirtualFile snapshot = findFileSnapshot(path);
            if (snapshot == null) {
                addRecord(IndexRecordType.NEW, path);
            } else if (file == null || ApexVcsDiffTool.hasDifferences(snapshot, file)) {
                addRecord(IndexRecordType.MODIFIED, path);
            } else {
                removeRecord(path);
            }
        } catch (VcsException e) {
            logError(e);
        } catch (IOException e) {
            logError(e);
        }
    }

    public void indexFileDeletion(VirtualFile file) {
        indexFileDeletion(file.getPath());
    }

    // A file with a snapshot becomes DELETED. Without one its record is dropped, so a new file
    // that is deleted leaves no trace.
    public void indexFileDeletion(String path) {
        try {
            final VirtualFile snapshot = findFileSnapshot(path);
            if (snapshot == null) {
                removeRecord(path);
            } else {
                addRecord(IndexRecordType.DELETED, path);
            }
        } catch (VcsException e) {
            logError(e);
        }
    }

    // Requires an ApexVcs instance for the project; the assert fails without one.
    private void logError(Exception e) {
        final ApexVcs apexVcs = ApexVcs.getInstance(myProject);
        assert apexVcs != null;
        apexVcs.logError(e);
    }

    // Saved as a flat list with no wrapper tags; elementTypes lets the serializer restore both
    // plain and move records.
    public static class ApexVcsIndexState {
        @Property(surroundWithTag = false)
        @AbstractCollection(surroundWithTag = false, elementTypes = {IndexRecord.class, IndexMoveRecord.class})
        public List<IndexRecord> myRecords = new ArrayList<IndexRecord>();
    }

    // Return false to stop iterateWithVisitor early.
    public interface Visitor {
        boolean visitRecord(@NotNull IndexRecord io);
    }
}
