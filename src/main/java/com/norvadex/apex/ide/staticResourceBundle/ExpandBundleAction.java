/*
 * Context action that unpacks a static resource archive into a folder of the same name, replacing
 * the archive file. Visibility and execution share the Case check, which requires a project, a
 * non-directory file, the static resource type and an expandable MIME type. When run, the VCS
 * snapshot of the file is expanded first if one is found, then the working file, in a background
 * task with progress. On success the resulting folder is selected in the project view.
 */
package com.norvadex.apex.ide.staticResourceBundle;

import com.intellij.ide.projectView.ProjectView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.io.ZipUtil;
import com.norvadex.apex.ide.actions.MimeType;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.WriteActionWrapper;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.util.SFException;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

public class ExpandBundleAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(ExpandBundleAction.class);
    /**
     * Suffix for the temporary extraction folder, needed because the archive still occupies the
     * final name while extraction runs.
     */
    private static final String INTERMEDIATE_FOLDER_EXTENSION = ".folder";

    @Override
    public void actionPerformed(final AnActionEvent e) {
        new Case(e).perform();
    }

    @Override
    public void update(final AnActionEvent e) {
        final Presentation presentation = e.getPresentation();
        presentation.setVisible(new Case(e).isApplicable());
    }

    public static boolean isExpandableStaticResource(VirtualFile virtualFile, Project project) {
        // A null MIME type counts as not expandable.
        return SFMetaComponentType.get(virtualFile) == SFMetaComponentType.STATIC_RESOURCE &&
               Optional.ofNullable(MimeType.get(project, virtualFile)).map(MimeType::isExpandable).orElse(false);
    }

    public class Case {
        private final VirtualFile myVirtualFile;
        private final Project myProject;

        public Case(AnActionEvent e) {
            this(e.getProject(), CommonDataKeys.VIRTUAL_FILE.getData(e.getDataContext()));
        }

        public Case(Project project, VirtualFile vf) {
            myProject = project;
            myVirtualFile = vf;
        }

        public boolean isApplicable() {
            return myProject != null &&
                   myVirtualFile != null &&
                   !myVirtualFile.isDirectory() &&
                   isExpandableStaticResource(myVirtualFile, myProject);
        }

        public void perform() {
            if (!isApplicable()) return;

            // Looked up on the calling thread before the background task starts; a null result
            // means only the working file is expanded.
            VirtualFile snapshot = findSnapshot();
            new SFUITask("Expanding Static Resource", true) {
                File myExpandedFile;

                @Override
                protected void run(final ProgressIndicator indicator) throws SFException {
                    if (snapshot != null) expand(snapshot);
                    // The returned path is the archive's former location, which after the rename
                    // in expand names the expanded folder.
                    myExpandedFile = expand(myVirtualFile);
                }

                @Override
                protected void onSuccess() {
                    VirtualFile folder = VfsUtil.findFileByIoFile(myExpandedFile, true);
                    ProjectView.getInstance(myProject).select(folder, folder, false);
                }
            }.runWithProgress();
        }

        private VirtualFile findSnapshot() {
            ApexVcs apexVcs = ApexVcs.getInstance(myProject);

            // Having no VCS instance and a VCS lookup failure both mean no snapshot; the failure
            // is only logged.
            if (apexVcs == null) return null;
            try {
                return apexVcs.getIndex().findFileSnapshot(myVirtualFile);
            } catch (VcsException e) {
                LOG.info(e);
                return null;
            }
        }

        /**
         * Example: for bundle.zip, the contents go to bundle.zip.folder beside it, the archive is
         * deleted in a write action, and the folder is then renamed to bundle.zip, so the same
         * File now points to a directory. Deleting first frees the name for the rename. The parent
         * is then refreshed recursively and synchronously so the VFS sees the new folder.
         */
        public File expand(final VirtualFile virtualFile) throws SFException {
            try {
                File file = VfsUtilCore.virtualToIoFile(virtualFile);
                String fileName = file.getName();
                String intermediateFolderName = fileName + INTERMEDIATE_FOLDER_EXTENSION;
                File intermediateFolder = new File(file.getParentFile(), intermediateFolderName);
                doExpand(file, intermediateFolder);

                new WriteActionWrapper<VirtualFile>() {
                    @Override
                    protected void run() throws IOException {
                        virtualFile.delete(ExpandBundleAction.this);
                    }
                }.execute();

                FileUtil.rename(intermediateFolder, fileName);
                virtualFile.getParent().refresh(false, true);
                return file;
            } catch (IOException e) {
                throw new SFException(e);
            }
        }

        protected void doExpand(File file, File folder) throws IOException {
            ZipUtil.extract(file, folder, null);
        }

    }
}
