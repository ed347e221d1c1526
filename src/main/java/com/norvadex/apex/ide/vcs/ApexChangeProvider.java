/*
 * Builds the IDE's list of local changes from a project-local index instead of a remote
 * repository. getChanges first brings the index up to date for the dirty scope, indexing existing
 * files and recording deletions found by comparing stored snapshots with the working tree. It then
 * walks every index record and sends each one to a handler chosen by record type, which builds a
 * Change and reports it to the ChangelistBuilder. InvisibleChangesHandler holds back meta-xml and
 * Lightning bundle part changes and attaches them to their main component change as additional
 * layers. Parts that no main change claims are reported on their own at the end.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.FileStatus;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.ChangeListManagerGate;
import com.intellij.openapi.vcs.changes.ChangeProvider;
import com.intellij.openapi.vcs.changes.ChangelistBuilder;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.changes.CurrentContentRevision;
import com.intellij.openapi.vcs.changes.VcsDirtyScope;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.HashMap;
import com.intellij.util.containers.HashSet;
import com.intellij.vcsUtil.VcsUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.apex.ide.util.ApexChangeUtil;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.apex.ide.vcs.index.ApexVcsIndex;
import com.norvadex.apex.ide.vcs.index.IndexRecord;
import com.norvadex.apex.ide.vcs.index.IndexRecordType;
import com.norvadex.apex.ide.vcs.restore.NoSnapshotNotificationListener;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the change list manager only so that ignored files are left out of indexing.
 */
public class ApexChangeProvider implements ChangeProvider {
    @NotNull
    private final Project myProject;
    @NotNull
    private final ChangeListManager myChangeListManager;

    public ApexChangeProvider(@NotNull Project project, @NotNull ChangeListManager changeListManager) {
        myProject = project;
        myChangeListManager = changeListManager;
    }

    /**
     * Reports nothing when there is no ApexVcs instance, when the repository manager says work is
     * in progress, or when none of the affected content roots has a repository. The index is
     * updated before it is read, so the reported changes reflect this dirty scope.
     */
    public void getChanges(@NotNull VcsDirtyScope dirtyScope, @NotNull ChangelistBuilder builder, @NotNull ProgressIndicator progress, @NotNull ChangeListManagerGate addGate) throws VcsException {
        ApexVcs vcs = ApexVcs.getInstance(myProject);
        if (vcs == null || vcs.getRepositoryManager().isWorkInProgress()) {
            return;
        }

        if (!vcs.getRepositoryManager().doesHaveRepository(dirtyScope.getAffectedContentRoots())) {
            return;
        }

        processDirtyScope(vcs, dirtyScope);
        processVcsIndex(vcs, builder);
    }

    /**
     * When everything is dirty, the recursively dirty directories are walked to list their files.
     * Otherwise only the dirty files are taken, without expanding directories. Paths with no
     * VirtualFile are skipped here because they no longer exist on disk; indexDeletedFiles, called
     * first, accounts for them instead.
     */
    private void processDirtyScope(ApexVcs vcs, VcsDirtyScope dirtyScope) {
        Set<FilePath> files = new HashSet<FilePath>();
        if (dirtyScope.wasEveryThingDirty()) {
            getAllFilesFromScope(vcs, dirtyScope, files);
        } else {
            files.addAll(dirtyScope.getDirtyFilesNoExpand());
        }

        indexDeletedFiles(vcs, dirtyScope);

        ApexVcsIndex vcsIndex = vcs.getIndex();
        for (FilePath file : files) {
            VirtualFile virtualFile = file.getVirtualFile();
            if (virtualFile != null && !virtualFile.isDirectory() && !myChangeListManager.isIgnoredFile(virtualFile) && vcsIndex.canIndex(virtualFile)) {
                vcs.getIndex().indexFile(virtualFile);
            }
        }
    }

    /**
     * Uses two strategies. With no recursively dirty directories, it checks the snapshot of each
     * dirty file. Otherwise it walks every snapshot under the admin areas of the affected content
     * roots. A VcsException for one file or root is logged and the rest are still processed.
     */
    private static void indexDeletedFiles(final ApexVcs vcs, VcsDirtyScope dirtyScope) {
        final ApexVcsIndex vcsIndex = vcs.getIndex();

        // If there are no directories recursively dirty, then it seems that the only deleted files are explicitly listed as dirty files.
        if (dirtyScope.getRecursivelyDirtyDirectories().isEmpty()) {
            for (FilePath dirtyFile : dirtyScope.getDirtyFiles()) {
                try {
                    // The admin area is looked up per file because dirty files can belong to
                    // different roots.
                    VirtualFile adminArea = vcsIndex.getAdministrativeArea(dirtyFile.getPath());
                    VirtualFile snapshot = vcsIndex.findFileSnapshot(dirtyFile);
                    if (snapshot != null) {
                        indexIfDeleted(vcs, adminArea, snapshot);
                    }
                } catch (VcsException e) {
                    vcs.logError(e);
                }
            }
        } else {
            // Roots whose admin area cannot be resolved are logged and skipped; their nulls are
            // dropped.
            Set<VirtualFile> adminAreas = ContainerUtil.map2Set(dirtyScope.getAffectedContentRoots(), contentRoot -> {
                try {
                    return vcsIndex.getAdministrativeArea(contentRoot);
                } catch (VcsException e) {
                    vcs.logError(e);
                    return null;
                }
            });
            // Roots that failed were mapped to null above; removing the null keeps it out of the
            // visitor loop.
            adminAreas.remove(null);
            for (VirtualFile adminArea : adminAreas) {
                // The visitor returns true so it descends into every directory, and each snapshot
                // file in the admin area gets checked.
                VfsUtilCore.visitChildrenRecursively(adminArea, new VirtualFileVisitor() {
                    public boolean visitFile(@NotNull VirtualFile file) {
                        indexIfDeleted(vcs, adminArea, file);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * The snapshot's path relative to the admin area is resolved against the admin area's parent.
     * For example, admin area R/A with snapshot R/A/src/classes/Foo.cls gives src/classes/Foo.cls.
     * If R/src/classes/Foo.cls is missing, a deletion of /src/classes/Foo.cls is indexed. Files
     * that are not indexable and files that still exist are left alone.
     */
    private static void indexIfDeleted(ApexVcs vcs, VirtualFile adminArea, VirtualFile snapshot) {
        if (!ApexVcsIndex.isIndexable(snapshot)) {
            return;
        }

        ApexVcsIndex vcsIndex = vcs.getIndex();
        String relativePath = VfsUtilCore.getRelativePath(snapshot, adminArea, '/');
        // Relies on the snapshot lying inside adminArea; otherwise there is no relative path.
        assert relativePath != null;
        VirtualFile file = adminArea.getParent().findFileByRelativePath(relativePath);
        if (file != null) {
            return;
        }

        // The index receives the deletion path with a leading slash, as in /src/classes/Foo.cls.
        relativePath = "/" + relativePath;
        vcsIndex.indexFileDeletion(relativePath);
    }

    /**
     * Directories with no VirtualFile are skipped. The visitor returns true on directories so the
     * walk descends, and false on files, which have no children. A RuntimeException during one
     * walk is logged and the next directory is walked. Files added before the failure stay in the
     * set.
     */
    private static void getAllFilesFromScope(final ApexVcs vcs, VcsDirtyScope dirtyScope, final Set<FilePath> files) {
        Set<FilePath> dirs = dirtyScope.getRecursivelyDirtyDirectories();
        for (FilePath dir : dirs) {
            VirtualFile vDir = dir.getVirtualFile();
            if (vDir == null) {
                continue;
            }

            try {
                VfsUtilCore.visitChildrenRecursively(vDir, new VirtualFileVisitor<VcsException>() {
                    @Override
                    public boolean visitFile(@NotNull VirtualFile file) {
                        if (file.isDirectory()) {
                            return true;
                        }

                        files.add(VcsUtil.getFilePath(file));
                        return false;
                    }
                });
            } catch (RuntimeException e) {
                vcs.logError(e);
            }
        }
    }

    /**
     * An empty index reports nothing. The handler map is built once per call and shares the
     * builder and a fresh InvisibleChangesHandler. The two handler calls after the walk must run
     * in this order: processAdditionalChangeLayers removes the part sets it claims, so
     * processSinglePartChanges reports only parts left unclaimed.
     */
    private void processVcsIndex(final ApexVcs vcs, ChangelistBuilder builder) {
        if (vcs.getIndex().isEmpty()) {
            return;
        }

        InvisibleChangesHandler invisibleChangesHandler = new InvisibleChangesHandler(myProject, vcs);

        final Map<IndexRecordType, RecordTypeHandlerFactory.RecordTypeHandler> handlersMap = new RecordTypeHandlerFactory().createHandlersMap(vcs, builder, invisibleChangesHandler);
        vcs.getIndex().iterateWithVisitor(new ApexVcsIndex.Visitor() {
            private Set<IndexRecord> myVisitedRecords = ContainerUtil.newHashSet();

            @Override
            public boolean visitRecord(@NotNull IndexRecord record) {
                // The set handles each record once even if the index visits it more than once;
                // this depends on IndexRecord equality. Returning true keeps the walk going after
                // a failed record.
                if (myVisitedRecords.add(record)) {
                    doVisitRecord(record);
                }
                return true;
            }

            private void doVisitRecord(@NotNull IndexRecord record) {
                try {
                    // An ApexVcsException is logged with its own notification listener; other
                    // VcsException and IOException failures are logged plainly.
                    handlersMap.get(record.getType()).processRecord(record);
                } catch (ApexVcsException e) {
                    vcs.logError(e.getMessage(), e.getNotificationListener());
                } catch (VcsException | IOException e) {
                    vcs.logError(e);
                }
            }
        });

        invisibleChangesHandler.processAdditionalChangeLayers();
        invisibleChangesHandler.processSinglePartChanges(builder);
    }

    /**
     * Returning true tells the platform that unsaved document edits count as modifications.
     */
    public boolean isModifiedDocumentTrackingRequired() {
        return true;
    }

    public void doCleanup(List<VirtualFile> files) {

    }

    /**
     * createHandlersMap stores the vcs, index, builder and invisible-changes handler in fields
     * that the handlers read. The map must therefore be built before any handler runs, and one
     * factory serves one processVcsIndex call.
     */
    private class RecordTypeHandlerFactory {
        private ApexVcs myVcs;
        private ApexVcsIndex myVcsIndex;
        private ChangelistBuilder myBuilder;

        private InvisibleChangesHandler myInvisibleChangesHandler;

        private Map<IndexRecordType, RecordTypeHandler> createHandlersMap(
                final ApexVcs vcs,
                ChangelistBuilder builder,
                InvisibleChangesHandler invisibleChangesHandler
        ) {
            this.myVcs = vcs;
            this.myVcsIndex = vcs.getIndex();
            this.myBuilder = builder;
            myInvisibleChangesHandler = invisibleChangesHandler;

            Map<IndexRecordType, RecordTypeHandler> result = new HashMap<>();
            // New files pass through the invisible-changes handler, which may return null to hide
            // them. A NEW record whose file is missing is removed from the index instead of
            // raising an error.
            result.put(IndexRecordType.NEW, new RecordTypeHandler() {
                @Override
                protected Change createChange(IndexRecord record, CurrentContentRevision afterRevision) throws VcsException, IOException {
                    return myInvisibleChangesHandler.processChange(createChangeWithAdditionalLayersDescription(record, null, afterRevision, FileStatus.ADDED));
                }

                @Override
                protected void processMissingFile(IndexRecord record) throws VcsException {
                    vcs.getIndex().removeRecord(record.getPath());
                }
            });
            // The before content is the snapshot's bytes. With no snapshot, an ApexVcsException is
            // thrown carrying a notification listener for the current file. Modified changes
            // bypass the invisible-changes handler, so they are never hidden or grouped into
            // layers.
            result.put(IndexRecordType.MODIFIED, new RecordTypeHandler() {
                @Override
                protected Change createChange(IndexRecord record, CurrentContentRevision afterRevision) throws VcsException, IOException {
                    final VirtualFile snapshot = myVcsIndex.findFileSnapshot(record);
                    if (snapshot == null) {
                        throw new ApexVcsException(ApexBundle.getText("ApexVcs.error.no.snapshot.for.record", record), new NoSnapshotNotificationListener(myProject, afterRevision.getVirtualFile()));
                    }

                    return new ChangeWithAdditionalIcon(record, new ApexBinaryContentRevision(snapshot.contentsToByteArray(), afterRevision.getFile()), afterRevision, FileStatus.MODIFIED);
                }
            });
            // The base revision comes from the index. No status is passed, so the status is left
            // to Change.
            result.put(IndexRecordType.MOVED, new RecordTypeHandler() {
                @Override
                protected Change createChange(IndexRecord record, CurrentContentRevision afterRevision) throws VcsException, IOException {
                    return myInvisibleChangesHandler.processChange(new ChangeWithAdditionalIcon(record, myVcsIndex.getMovedFileBaseContentRevision(record), afterRevision));
                }
            });
            // Deleted files are not on disk, so the file lookup is skipped and null goes in as the
            // after revision. The before content comes from the index.
            result.put(IndexRecordType.DELETED, new RecordTypeHandler() {
                @Override
                public void processRecord(IndexRecord record) throws IOException, VcsException {
                    processRecord(record, null);
                }

                @Override
                protected Change createChange(IndexRecord record, CurrentContentRevision afterRevision) throws VcsException, IOException {
                    return myInvisibleChangesHandler.processChange(createChangeWithAdditionalLayersDescription(record, myVcsIndex.getDeletedFileContentRevision(record), null, FileStatus.DELETED));
                }
            });
            // Reports no change and removes any change the builder already registered for the
            // file. It runs through the default lookup, so afterRevision refers to an existing
            // non-directory file; a missing file raises the default error.
            result.put(IndexRecordType.UNTOUCHED, new RecordTypeHandler() {
                @Override
                public void processRecord(IndexRecord record, CurrentContentRevision afterRevision) throws IOException, VcsException {
                    builder.removeRegisteredChangeFor(afterRevision.getFile());
                }
            });

            return result;
        }

        /**
         * Returns null when both revisions are null. Otherwise it switches on the component type
         * of the before file, or of the after file when there is no before revision. Lightning
         * bundle parts get a LightningChange. Straight components and expanded static bundle parts
         * get a ChangeWithAdditionalIcon. If none of these cases fires, the Ref stays empty and
         * null is returned, which drops the change.
         */
        private Change createChangeWithAdditionalLayersDescription(@NotNull IndexRecord record, ContentRevision beforeRevision, ContentRevision afterRevision, @NotNull FileStatus fileStatus) {
            if (beforeRevision == null && afterRevision == null) {
                return null;
            }

            final Ref<Change> result = Ref.create();
            final ComponentTypeManager instance = ComponentTypeManager.getInstance(myProject);
            instance.new ComponentTypeSwitch() {
                @Override
                protected void caseStraight(SFMetaComponentType type) {
                    result.set(new ChangeWithAdditionalIcon(record, beforeRevision, afterRevision, fileStatus));
                }

                @Override
                protected void caseExpandedStaticBundlePart(FileRef bundleFolder) {
                    result.set(new ChangeWithAdditionalIcon(record, beforeRevision, afterRevision, fileStatus));
                }

                @Override
                protected void caseLightningBundlePart(FileRef bundleFolder) {
                    result.set(new LightningChange(record, beforeRevision, afterRevision, fileStatus));
                }
            }.switchFile(new FileRef(beforeRevision == null ? afterRevision.getFile() : beforeRevision.getFile()));

            return result.get();
        }

        /**
         * By default the record's root path and path are joined as given, with no separator added,
         * and resolved under the main root. A missing file goes to processMissingFile, which
         * throws unless overridden, and directories are ignored. Any other file becomes a
         * CurrentContentRevision for createChange, which each record type must override.
         */
        public class RecordTypeHandler {
            public void processRecord(IndexRecord record) throws IOException, VcsException {
                final VirtualFile file = myVcsIndex.getMainRoot().findFileByRelativePath(record.getRootPath() + record.getPath());
                if (file == null) {
                    processMissingFile(record);
                    return;
                }

                if (file.isDirectory()) {
                    // Ignore directories.
                    return;
                }

                processRecord(record, new CurrentContentRevision(VcsUtil.getFilePath(file)));
            }

            protected void processRecord(IndexRecord record, CurrentContentRevision afterRevision) throws IOException, VcsException {
                Change change = createChange(record, afterRevision);
                if (change == null) {
                    return;
                }

                // A conflicted record is rewrapped as a plain ApexChange with
                // MERGED_WITH_CONFLICTS. It keeps both revisions but loses the subclass icon and
                // origin text.
                if (record.isHasConflicts()) {
                    change = new ApexChange(record, change.getBeforeRevision(), change.getAfterRevision(), FileStatus.MERGED_WITH_CONFLICTS);
                }

                myBuilder.processChange(change, (myVcs).getKeyInstanceMethod());
            }

            protected void processMissingFile(IndexRecord record) throws VcsException {
                throw new VcsException(ApexBundle.getText("ApexVcs.error.no.file.for.record", record));
            }

            protected Change createChange(IndexRecord record, CurrentContentRevision afterRevision) throws VcsException, IOException {
                throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * A Change that remembers the index record it came from. The three-argument constructor passes
     * a null status, leaving the status to Change.
     */
    public static class ApexChange extends Change {
        private final IndexRecord myRecord;

        public ApexChange(@NotNull IndexRecord record, @Nullable ContentRevision beforeRevision, @Nullable ContentRevision afterRevision) {
            this(record, beforeRevision, afterRevision, null);
        }

        public ApexChange(@NotNull IndexRecord record, @Nullable ContentRevision beforeRevision, @Nullable ContentRevision afterRevision, @Nullable FileStatus fileStatus) {
            super(beforeRevision, afterRevision, fileStatus);
            myRecord = record;
        }

        @NotNull
        public IndexRecord getRecord() {
            return myRecord;
        }
    }

    /**
     * Only NEW and DELETED changes get extra origin text. It appends the names of the other
     * recognised Lightning part layers, skipping meta-xml files. For example, with origin text X
     * and layers for parts named A and B, the result is X(+A, +B). With no such layers the origin
     * text is returned, or an empty string if the origin text was empty or null.
     */
    public static class LightningChange extends ChangeWithAdditionalIcon {
        public LightningChange(@NotNull IndexRecord record, @Nullable ContentRevision beforeRevision, @Nullable ContentRevision afterRevision, @NotNull FileStatus fileStatus) {
            super(record, beforeRevision, afterRevision, fileStatus);
        }

        @Nullable
        @Override
        public String getOriginText(Project project) {
            String originText = super.getOriginText(project);
            if (Change.Type.NEW != getType() && Change.Type.DELETED != getType()) {
                return originText;
            }

            StringBuilder additionalLayers = new StringBuilder();
            getOtherLayers().forEach((nextName, nextChange) -> {
                ContentRevision beforeRevision = nextChange.getBeforeRevision();
                // The before revision is preferred, and the after revision is used only when it is
                // missing, so a deleted part still has a file name.
                ContentRevision nextContentRevision = beforeRevision == null ? nextChange.getAfterRevision() : beforeRevision;
                if (nextContentRevision == null) {
                    return;
                }

                String nextFileName = nextContentRevision.getFile().getName();
                if (MetaXmlHelper.isMetaXmlFileName(nextFileName)) {
                    return;
                }

                LightningBundlePartType lightningPart = LightningBundlePartType.get(nextFileName);
                if (lightningPart == null) {
                    return;
                }

                if (additionalLayers.length() == 0) {
                    additionalLayers.append("(+").append(lightningPart.getName());
                } else {
                    additionalLayers.append(", +").append(lightningPart.getName());
                }
            });

            if (additionalLayers.length() != 0) {
                additionalLayers.append(")");
            }

            return (StringUtil.isEmpty(originText) ? "" : originText) + additionalLayers;
        }
    }

    /**
     * The icon is the file-type icon of the after file. A deletion has no after revision and so
     * has no icon.
     */
    public static class ChangeWithAdditionalIcon extends ApexChange {
        public ChangeWithAdditionalIcon(@NotNull IndexRecord record, @Nullable ContentRevision beforeRevision, @Nullable ContentRevision afterRevision) {
            super(record, beforeRevision, afterRevision);
        }

        public ChangeWithAdditionalIcon(@NotNull IndexRecord record, @Nullable ContentRevision beforeRevision, @Nullable ContentRevision afterRevision, @Nullable FileStatus fileStatus) {
            super(record, beforeRevision, afterRevision, fileStatus);
        }

        @Nullable
        public Icon getAdditionalIcon() {
            ContentRevision afterRevision = this.getAfterRevision();
            if (afterRevision == null) return null;
            return afterRevision.getFile().getFileType().getIcon();
        }
    }

    /**
     * Hides part changes by returning null from processChange and keeps them in maps. Later they
     * are attached to their main change as layers, or reported singly if no main change claims
     * them. One instance serves one processVcsIndex call.
     */
    private static class InvisibleChangesHandler
    {
        // Main component changes mapped by their file path or, for lightning bundles, by component name
        private final Map<String, Change> myComponentChanges;

        /**
         * Meta-xml changes keyed by full path. A component change claims one when the component's
         * meta-xml file name equals that key.
         */
        private final Map<String, Change> myMetaChanges;

        // Component part changes by their component names.
        private final Map<String, Set<Change>> myComponentPartChanges;

        private final ApexVcs myVcs;

        private final ComponentTypeManager myComponentTypeManager;

        public InvisibleChangesHandler(@NotNull Project project, ApexVcs vcs)
        {
            myComponentChanges = new HashMap<>();
            myMetaChanges = new HashMap<>();
            myComponentPartChanges = new HashMap<>();
            myVcs = vcs;
            myComponentTypeManager = ComponentTypeManager.getInstance(project);
        }

        @NotNull
        private static ContentRevision getActualContentRevision(@NotNull Change change) throws VcsException
        {
            ContentRevision actualRevision = ApexVcsUtil.getActualContentRevision(change);
            if (actualRevision == null)
            {
                throw new VcsException("Change doesn't contain any actual content revision");
            }

            return actualRevision;
        }

        /**
         * Sorts each change by the file of its actual content revision and throws if ApexVcsUtil
         * finds none. Lightning bundle files go to processLightningBundlePart, and an unrecognised
         * part file is logged and stays visible. Files with no meta-xml relation pass through
         * unchanged. A meta-xml file is stored and hidden, while its component file is recorded by
         * path and stays visible.
         */
        @Nullable
        private Change processChange(@Nullable Change change) throws VcsException
        {
            if (change == null) {
                return null;
            }

            FilePath changeFile = getActualContentRevision(change).getFile();
            SFMetaComponentType changeComponentType = myComponentTypeManager.getComponentType(changeFile);
            if (SFMetaComponentType.LIGHTNING_BUNDLE == changeComponentType)
            {
                LightningBundlePartType lightningPart = LightningBundlePartType.get(changeFile.getName());
                if (lightningPart == null)
                {
                    // Unexpected situation.
                    myVcs.logError(ApexBundle.getText("ApexVcs.error.unknown.lightning.file"));
                    return change;
                }

                return processLightningBundlePart(lightningPart, changeFile, change);
            }

            if (!MetaXmlHelper.hasMetaXmlOrIsMetaXml(changeFile))
            {
                return change;
            }

            String changePath = changeFile.getPath();
            if (MetaXmlHelper.isMetaXmlFileName(changePath))
            {
                // Save the file into meta parts map
                myMetaChanges.put(changePath, change);
                return null;
            }

            myComponentChanges.put(changePath, change);
            return change;
        }

        @Nullable
        private Change processLightningBundlePart(@NotNull LightningBundlePartType lightningPart, @NotNull FilePath file, @NotNull Change change) {
            // The component part name is the grouping key shared by a bundle's main file and its
            // parts.
            String name = lightningPart.extractComponentPartName(file);

            // A main layer file stays visible; other parts are collected by component name.
            if (!MetaXmlHelper.isMetaXmlFileName(file.getName()) && lightningPart.isMain()) {
                myComponentChanges.put(name, change);
                return change;
            }

            addComponentPartChange(name, change);
            return null;
        }

        private void addComponentPartChange(@NotNull String name, @NotNull Change change) {
            myComponentPartChanges.computeIfAbsent(name, changes -> new HashSet<>()).add(change);
        }

        /**
         * For each visible component, any part set collected under the same key is removed and
         * attached as layers keyed by change file path, and the meta lookup is then skipped. Parts
         * without an actual content revision are left out. Otherwise, the change to the
         * component's meta-xml file is attached if one was recorded. Lightning keys are component
         * names and other keys are paths, so only Lightning components find part sets.
         */
        public void processAdditionalChangeLayers() {
            myComponentChanges.forEach((nextPath, nextChange) -> {
                Set<Change> partChanges = myComponentPartChanges.remove(nextPath);
                if (partChanges != null) {
                    partChanges.forEach(nextPartChange -> {
                        ContentRevision nextContentRevision = ApexVcsUtil.getActualContentRevision(nextPartChange);
                        if (nextContentRevision == null) {
                            return;
                        }

                        nextChange.addAdditionalLayerElement(ApexChangeUtil.getChangeFilePath(nextPartChange, true).getPath(), nextPartChange);
                    });

                    // Part changes have already been processed.
                    return;
                }

                String nextMetaPath = MetaXmlHelper.getMetaXmlFileName(nextPath);
                Change nextMetaChange = myMetaChanges.get(nextMetaPath);
                if (nextMetaChange != null) {
                    nextChange.addAdditionalLayerElement(ApexChangeUtil.getChangeFilePath(nextMetaChange, true).getPath(), nextMetaChange);
                }
            });
        }

        /**
         * Runs after processAdditionalChangeLayers, so only parts whose main file had no change
         * remain. For example, a changed non-main bundle part with an unchanged main file is
         * reported here on its own. Each remaining part is reported separately to the builder.
         */
        public void processSinglePartChanges(ChangelistBuilder builder) {
            myComponentPartChanges.values().forEach(nextPartChanges -> {
                if (nextPartChanges == null || nextPartChanges.isEmpty()) {
                    return;
                }

                nextPartChanges.forEach(nextChange -> builder.processChange(nextChange, myVcs.getKeyInstanceMethod()));
            });
        }
    }

}
