/*
 * Updates project content by re-retrieving metadata for the module that owns each requested root,
 * and reports the result as an update session. updateDirectories walks the roots, delegates each
 * to doUpdate, and collects per-root VcsExceptions instead of stopping at the first. A shared
 * UpdateContext carries the cancellation flag from the retrieval, which runs on the UI thread,
 * back to the session that is returned. validateOptions rejects the update when any root has no
 * file or is ignored.
 */
package com.norvadex.apex.ide.vcs.checkout;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.ProjectLevelVcsManager;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.update.FileGroup;
import com.intellij.openapi.vcs.update.SequentialUpdatesContext;
import com.intellij.openapi.vcs.update.UpdateEnvironment;
import com.intellij.openapi.vcs.update.UpdateSession;
import com.intellij.openapi.vcs.update.UpdateSessionAdapter;
import com.intellij.openapi.vcs.update.UpdatedFiles;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.project.plugin.SFRetrieveHandler;
import com.norvadex.apex.ide.vcs.ApexVcs;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexVcsUpdateEnvironment implements UpdateEnvironment {

    private Project myProject;

    public ApexVcsUpdateEnvironment(Project project) {
        myProject = project;
    }

    @NotNull
    @Override
    public UpdateSession updateDirectories(@NotNull FilePath[] contentRoots, UpdatedFiles updatedFiles, ProgressIndicator progressIndicator, @NotNull Ref<SequentialUpdatesContext> context) throws ProcessCanceledException {
        // Failures are gathered here so one bad root does not prevent the others from updating;
        // all of them go into the returned session.
        List<VcsException> exceptions = new LinkedList<VcsException>();
        final UpdateContext updateContext = new UpdateContext();
        for (FilePath contentRoot : contentRoots) {
            // Roots outside any configured VCS root are skipped silently rather than reported as
            // errors.
            final VirtualFile root = ProjectLevelVcsManager.getInstance(myProject).getVcsRootFor(contentRoot);
            if (root == null) {
                continue;
            }
            try {
                doUpdate(contentRoot, updatedFiles, updateContext);
            } catch (VcsException e) {
                exceptions.add(e);
            }
        }
        // The flag reflects only the last root that reached retrieval, because each retrieval
        // overwrites it; with no processed roots it stays false.
        return new UpdateSessionAdapter(exceptions, updateContext.isCanceled());
    }

    /**
     * Fails with a VcsException when the root has no virtual file or belongs to no module, since
     * retrieval is driven per module.
     */
    private void doUpdate(@NotNull final FilePath contentRoot, final UpdatedFiles updatedFiles, final UpdateContext updateContext) throws VcsException {
        final VirtualFile vcsRoot = contentRoot.getVirtualFile();
        if (vcsRoot == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.content.root", contentRoot));
        }
        final Project project = myProject;
        final ProjectFileIndex index = ProjectRootManager.getInstance(project).getFileIndex();
        final Module module = index.getModuleForFile(vcsRoot);
        if (module == null) {
            throw new VcsException(ApexBundle.getText("ApexVcs.error.no.module", vcsRoot));
        }
        // invokeAndWait blocks the update thread until retrieval finishes on the event dispatch
        // thread, and ModalityState.any() lets it run even while a modal dialog is open.
        ApplicationManager.getApplication().invokeAndWait(new Runnable() {
            public void run() {
                SFRetrieveHandler updateMetadataHandler = new SFRetrieveHandler(module);
                FileGroup updatedGroup = updateMetadataHandler.retrieve();
                // A null group is treated as a cancelled retrieval; otherwise its files are
                // registered with the update results and the flag is reset to false.
                if(updatedGroup != null) {
                    updatedFiles.registerGroup(updatedGroup);
                    updateContext.setIsCanceled(false);
                } else
                    updateContext.setIsCanceled(true);
            }
        }, ModalityState.any());
    }

    /**
     * An empty collection returns true, since no root can fail the check.
     */
    public boolean validateOptions(Collection<FilePath> roots) {
        ApexVcs vcs = ApexVcs.getInstance(myProject);
        assert vcs != null;
        final ChangeListManager changeListManager = ChangeListManager.getInstance(myProject);
        for (FilePath root : roots) {
            final VirtualFile file = root.getVirtualFile();
            // A single missing or ignored root rejects the whole update.
            if (file == null || changeListManager.isIgnoredFile(file)) {
                return false;
            }
        }

        return true;
    }

    @Nullable
    public Configurable createConfigurable(Collection<FilePath> collection) {
        return null;
    }

    /**
     * Left empty; groups are registered by doUpdate when the retrieval returns them.
     */
    public void fillGroups(final UpdatedFiles updatedFiles) {
    }

    /**
     * Mutable holder so the anonymous Runnable can report cancellation back, as it may only
     * capture final locals; the flag starts false.
     */
    private static class UpdateContext {
        private boolean isCanceled;

        public boolean isCanceled() {
            return isCanceled;
        }

        public void setIsCanceled(boolean isCanceled) {
            this.isCanceled = isCanceled;
        }
    }
}
