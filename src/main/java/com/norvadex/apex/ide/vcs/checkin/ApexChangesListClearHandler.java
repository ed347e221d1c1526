/*
 * Clears the changes that a commit reported as succeeded. For each succeeded non-deleted change,
 * and for each of its other layers that qualifies, it saves a snapshot, adds an untouched record
 * to the VCS index and marks the file dirty. For each succeeded deletion, it deletes the snapshot
 * file and any meta XML companion, then removes the matching VCS index and timestamp records. Both
 * passes run while the repository manager's work-in-progress flag is set, and a finally block
 * clears the flag even if a pass throws.
 */
package com.norvadex.apex.ide.vcs.checkin;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.VcsDirtyScopeManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.vcsUtil.VcsUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.timestamp.ApexTimestampIndex;
import com.norvadex.apex.ide.util.ApexFileUtil;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.apex.ide.vcs.ApexRepositoryManager;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.index.ApexVcsIndex;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class ApexChangesListClearHandler {
    private final Project myProject;
    private final ApexVcs myApexVcs;
    private final ApexCommitContext myApexCommitContext;
    private final ApexVcsIndex myVcsIndex;
    private final ApexTimestampIndex myTimestampIndex;

    public ApexChangesListClearHandler(Project project, @NotNull ApexVcs apexVcs, ApexCommitContext apexCommitContext) {
        this.myProject = project;
        this.myApexCommitContext = apexCommitContext;
        this.myApexVcs = apexVcs;
        // The index objects are fetched once and reused for every change.
        this.myVcsIndex = this.myApexVcs.getIndex();
        this.myTimestampIndex = ApexTimestampIndex.getInstance(project);
    }

    public void clearChanges() {
        ApexRepositoryManager repositoryManager = this.myApexVcs.getRepositoryManager();
        repositoryManager.setWorkInProgress(true);

        try {
            this.clearDeployedChanges();
            this.clearDeletionChanges();
        } finally {
            repositoryManager.setWorkInProgress(false);
        }

    }

    private void clearDeployedChanges() {
        VcsDirtyScopeManager dirtyScopeManager = VcsDirtyScopeManager.getInstance(this.myProject);
        // A Ref holds the flag because the lambdas below cannot assign a local variable.
        Ref<Boolean> markEverythingDirty = Ref.create(false);
        // Deleted changes are skipped here and handled by clearDeletionChanges through the
        // deletion descriptors.
        this.myApexCommitContext.getSucceededChanges().stream().filter((nextChange) -> {
            return Change.Type.DELETED != nextChange.getType();
        }).forEach((nextChange) -> {
            this.doClearDeployedChange(dirtyScopeManager, nextChange);
            // A layer change is kept only if it is a meta XML file or itself succeeded. Any other
            // layer sets the flag, which leads to one project-wide dirty marking after the loop.
            // Example: layers Foo.cls-meta.xml and an unsucceeded Bar change clear the meta file,
            // skip Bar and set the flag. The filter has a side effect, and collecting the stream
            // is what makes it run.
            List<Change> deployedLayerChanges = (List)nextChange.getOtherLayers().values().stream().filter((layerChange) -> {
                boolean result = this.isDeployedLayerChange(layerChange);
                if (!result) {
                    markEverythingDirty.set(true);
                }

                return result;
            }).collect(Collectors.toList());
            deployedLayerChanges.forEach((nextLayerChange) -> {
                this.doClearDeployedChange(dirtyScopeManager, nextLayerChange);
            });
        });
        if (markEverythingDirty.get()) {
            dirtyScopeManager.markEverythingDirty();
        }

    }

    private boolean isDeployedLayerChange(@NotNull Change change) {
        // A change without a file does not count as meta XML, and the check then falls back to
        // membership among the succeeded changes.
        boolean isMetaXml = Optional.ofNullable(change.getVirtualFile()).map(VirtualFile::getName).filter(MetaXmlHelper::isMetaXmlFileName).isPresent();
        return isMetaXml || this.myApexCommitContext.getSucceededChanges().contains(change);
    }

    private void doClearDeployedChange(VcsDirtyScopeManager dirtyScopeManager, @NotNull Change change) {
        ApexVcs.debugMessage("doClearDeployedChange# " + change);
        VirtualFile file = change.getVirtualFile();
        // A change with no file is logged and skipped, and the other changes still go through.
        if (file == null) {
            this.myApexVcs.logError(ApexBundle.getText("ApexVcs.error.no.file.for.change", new Object[]{change}));
        } else {
            try {
                // If saving the snapshot throws, the index record and dirty marking for that
                // change are skipped; the error is logged and the loop continues.
                this.myApexVcs.getRepositoryManager().saveSnapshotChange(file, change);
                this.myVcsIndex.addUntouchedRecord(file.getPath());
                dirtyScopeManager.fileDirty(file);
            } catch (VcsException | IOException e) {
                this.myApexVcs.logError(e);
            }
        }

    }

    private void clearDeletionChanges() {
        VcsDirtyScopeManager dirtyScopeManager = VcsDirtyScopeManager.getInstance(this.myProject);

        for (DeletionDescriptor deletion : this.myApexCommitContext.getSucceedDeletions()) {
            ApexVcs.debugMessage("clearDeletionChange# " + deletion);
            VirtualFile nextSnapshot = deletion.getSnapshotFile();
            ApexFileUtil.deleteFile(this.myProject, this.myApexVcs, nextSnapshot);
            // The meta companion is looked up through the snapshot file and deleted only when one
            // exists.
            VirtualFile metaSnapshot = MetaXmlHelper.getMetaXmlIfHas(nextSnapshot, this.myProject);
            if (metaSnapshot != null) {
                ApexFileUtil.deleteFile(this.myProject, this.myApexVcs, metaSnapshot);
            }

            String deletionPath = deletion.getPath();
            // Both the meta XML record and the main file's record are removed from the VCS index,
            // keyed by path. The timestamp index is keyed by a FilePath built as a non-directory.
            this.myVcsIndex.removeRecord(MetaXmlHelper.getMetaXmlFileName(deletionPath));
            this.myVcsIndex.removeRecord(deletionPath);
            this.myTimestampIndex.removeRecord(VcsUtil.getFilePath(deletionPath, false));
            // The deletion's FilePath is marked dirty rather than a VirtualFile.
            dirtyScopeManager.fileDirty(deletion.getFilePath());
        }

    }
}
