/*
 * Interprets the result tree of a retrieve operation, whose child groups are classified by
 * ApexUpdatedFileGroupType, and turns it into log messages, file lists and the IDE's update-info
 * view. The tree is held read-only and every query looks up a child group by type. Conflicted
 * files are resolved to VirtualFiles and, where the local file is gone, restored through the VCS
 * index. Files deleted on the server are listed, but standard SObject definitions are left out.
 */
package com.norvadex.apex.ide.project.plugin;

import com.intellij.history.Label;
import com.intellij.history.LocalHistory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.ProjectLevelVcsManager;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.ex.ProjectLevelVcsManagerEx;
import com.intellij.openapi.vcs.update.ActionInfo;
import com.intellij.openapi.vcs.update.FileGroup;
import com.intellij.openapi.vcs.update.UpdateInfoTree;
import com.intellij.openapi.vcs.update.UpdatedFiles;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.UIUtil;
import com.intellij.vcsUtil.VcsUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.vcs.ApexUpdatedFileGroupType;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexVcsUpdateHandler {
    private static final String ACTION_NAME = ApexBundle.getText("retrieve.operation.name");

    private final Project myProject;
    private final ApexVcs myApexVcs;
    /**
     * Root group of the retrieve result; only its direct children are examined, each classified by
     * type.
     */
    @NotNull
    private final FileGroup myUpdatedFiles;

    public ApexVcsUpdateHandler(@NotNull Project project, @NotNull ApexVcs apexVcs, @NotNull FileGroup updatedFiles) {
        myProject = project;
        myApexVcs = apexVcs;
        myUpdatedFiles = updatedFiles;
    }

    @Nullable
    private FileGroup getTypeGroup(ApexUpdatedFileGroupType type) {
        return ApexUpdatedFileGroupType.getTypeGroup(myUpdatedFiles, type);
    }

    /**
     * True when the tree has an UPDATED_WITH_CONFLICTS child group, even if that group resolves to
     * no files.
     */
    public boolean hasConflicts() {
        return getTypeGroup(ApexUpdatedFileGroupType.UPDATED_WITH_CONFLICTS) != null;
    }

    /**
     * For each conflicted path with no VirtualFile, the file is restored from the VCS index so the
     * conflict can be shown; if the restore fails, the error is logged and that path is left out
     * of the result.
     */
    public List<VirtualFile> getConflictedFiles() {
        return new FileCollector() {
            @Override
            protected VirtualFile getFile(FilePath filePath) {
                VirtualFile veFile = super.getFile(filePath);
                if (veFile == null) {
                    try {
                        veFile = myApexVcs.getIndex().restoreDeletedFile(filePath);
                    } catch (IOException | VcsException e) {
                        myApexVcs.logError(e);
                    }
                }
                return veFile;
            }
        }.getTypeFiles(ApexUpdatedFileGroupType.UPDATED_WITH_CONFLICTS);
    }

    /**
     * Paths that fail isStandardSobject, or that have no VirtualFile, are returned;
     * standard-object definitions are skipped.
     */
    public List<VirtualFile> getDeletedOnServerFiles () {
        return new FileCollector() {
            @Override
            protected VirtualFile getFile(FilePath filePath) {
                if (isStandardSobject(filePath.getPath())) {
                    return null;
                }
                return super.getFile(filePath);
            }
        }.getTypeFiles(ApexUpdatedFileGroupType.DELETED);
    }

    /**
     * The tree is converted on the calling thread, and the update view is shown on the UI thread;
     * beforeLabel marks local history before the retrieve, and a new "After update" system label
     * is placed as the view opens, so the view can compare the two states.
     */
    public void showUpdatedStatusTree(Label beforeLabel) {
        UpdatedFiles updatedFiles = fileGroup2UpdatedFiles(myUpdatedFiles);
        UIUtil.invokeLaterIfNeeded(() -> {
            ProjectLevelVcsManagerEx vcs = (ProjectLevelVcsManagerEx) ProjectLevelVcsManager.getInstance(myProject);
            UpdateInfoTree tree = vcs.showUpdateProjectInfo(updatedFiles, ACTION_NAME, ActionInfo.UPDATE, false);
            tree.setBefore(beforeLabel);
            tree.setAfter(LocalHistory.getInstance().putSystemLabel(myProject, "After update"));
        });
    }

    /**
     * Lists each typed group other than conflicts with its paths under the success header; child
     * groups with no recognised type are skipped, and when nothing succeeded the "none" message is
     * logged only if there are also no conflicts, leaving conflicts to logConflicts.
     */
    public void logSucceeded() {
        boolean hasSucceeded = false;
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append(ApexBundle.getText("ApexVcs.retrieve.success"))
                .append("\n");
        for (FileGroup group : myUpdatedFiles.getChildren()) {
            ApexUpdatedFileGroupType type = ApexUpdatedFileGroupType.getGroupType(group);
            if (type == null || type == ApexUpdatedFileGroupType.UPDATED_WITH_CONFLICTS) {
                continue;
            }
            hasSucceeded = true;
            infoBuilder.append(" - ").append(type.getName()).append(":\n");
            appendPaths(group, infoBuilder);
        }

        if (hasSucceeded) {
            myApexVcs.logMessage(infoBuilder.toString());
        } else if(!hasConflicts()) {
            myApexVcs.logMessage(ApexBundle.getText("ApexVcs.retrieve.none"));
        }
    }

    /**
     * Does nothing without a conflict group; otherwise logs the paths and passes the resolved
     * conflicted files to the VCS, with resolveNeeded forwarded unchanged.
     */
    public void logConflicts (String message, boolean resolveNeeded) {
        FileGroup conflictGroup = getTypeGroup(ApexUpdatedFileGroupType.UPDATED_WITH_CONFLICTS);
        if (conflictGroup == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(ApexBundle.getText("ApexVcs.retrieve.conflicts", message))
                .append("\n");
        appendPaths(conflictGroup, builder);
        myApexVcs.logConflicts(builder.toString(), getConflictedFiles(), resolveNeeded);
    }

    /**
     * Registers only child groups with a recognised type, so untyped groups never appear in the
     * update view.
     */
    private static UpdatedFiles fileGroup2UpdatedFiles(FileGroup fileGroup) {
        UpdatedFiles result = UpdatedFiles.create();
        for (FileGroup nextGroup : fileGroup.getChildren()) {
            ApexUpdatedFileGroupType type = ApexUpdatedFileGroupType.getGroupType(nextGroup);
            if (type == null) {
                continue;
            }
            result.registerGroup(nextGroup);
        }
        return result;
    }

    private static void appendPaths(FileGroup group, StringBuilder builder) {
        group.getFiles()
                .forEach(path -> builder.append(path).append("\n"));
    }

    /**
     * True only when the file has the custom-object extension and its base name is not judged
     * custom or external by the namespace helper.
     */
    private static boolean isStandardSobject(String fileName) {
        if (!FileUtilRt.extensionEquals(fileName, SFMetaComponentType.CUSTOM_OBJECT.getExtension())) {
            return false;
        }
        String nameWithoutExtension = FileUtil.getNameWithoutExtension(fileName);
        return !MetaSObject.NamespacePrefixHelper.isCustomOrExternalSObjectName(nameWithoutExtension);
    }

    /**
     * Resolves one typed group's paths to VirtualFiles; subclasses override getFile to skip or
     * recover paths, and any null from getFile drops that path.
     */
    private class FileCollector {
        public List<VirtualFile> getTypeFiles(ApexUpdatedFileGroupType type) {
            FileGroup group = getTypeGroup(type);
            if (group == null) {
                return Collections.emptyList();
            }
            List<VirtualFile> result = new ArrayList<>();
            for (String path : group.getFiles()) {
                // Each path is treated as a file, not a directory, when building the FilePath.
                FilePath filePath = VcsUtil.getFilePath(path, false);
                VirtualFile file = getFile(filePath);
                if (file != null) {
                    result.add(file);
                }
            }
            return result;
        }

        protected VirtualFile getFile(FilePath filePath) {
            return filePath.getVirtualFile();
        }
    }
}
