// Stand-in for IntelliJ Platform's ProjectLevelVcsManagerImpl (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.impl;

import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.FileIndexFacade;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vcs.AbstractVcs;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.FileStatusManager;
import com.intellij.openapi.vcs.VcsDirectoryMapping;
import com.intellij.openapi.vcs.VcsFileListenerContextHelper;
import com.intellij.openapi.vcs.ex.ProjectLevelVcsManagerEx;
import com.intellij.openapi.vcs.update.ActionInfo;
import com.intellij.openapi.vcs.update.UpdateInfoTree;
import com.intellij.openapi.vcs.update.UpdatedFiles;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Holds the project's VCS mappings and the VCSs registered with it; console messages are printed. */
public class ProjectLevelVcsManagerImpl extends ProjectLevelVcsManagerEx {
    private final Project myProject;
    private final Map<String, AbstractVcs> myVcss = new LinkedHashMap<>();
    private List<VcsDirectoryMapping> myMappings = new ArrayList<>();

    /**
     * Keeps only the project; the other services passed in are ignored here.
     */
    public ProjectLevelVcsManagerImpl(Project project, FileStatusManager manager, FileIndexFacade excludedFileIndex, ProjectManager projectManager,
                                      DefaultVcsRootPolicy defaultVcsRootPolicy, VcsFileListenerContextHelper vcsFileListenerContextHelper) {
        myProject = project;
    }

    public void registerVcs(AbstractVcs vcs) {
        myVcss.put(vcs.getName(), vcs);
    }

    /** The VCSs the mappings name. */
    @NotNull
    public AbstractVcs[] getAllActiveVcss() {
        java.util.Set<AbstractVcs> active = new java.util.LinkedHashSet<>();
        for (VcsDirectoryMapping mapping : myMappings) {
            if (myVcss.containsKey(mapping.getVcs())) active.add(myVcss.get(mapping.getVcs()));
        }
        return active.toArray(new AbstractVcs[0]);
    }

    @Nullable
    @Override
    public AbstractVcs findVcsByName(@Nullable String name) {
        return myVcss.get(name);
    }

    @Nullable
    @Override
    public VirtualFile getVcsRootFor(@Nullable FilePath file) {
        if (file == null) return null;
        for (VcsDirectoryMapping mapping : myMappings) {
            if (FileUtil.isAncestor(mapping.getDirectory(), file.getPath(), false)) {
                return LocalFileSystem.getInstance().findFileByPath(mapping.getDirectory());
            }
        }
        return null;
    }

    @Override
    public List<VcsDirectoryMapping> getDirectoryMappings() {
        return myMappings;
    }

    @Override
    public void setDirectoryMappings(List<VcsDirectoryMapping> items) {
        myMappings = new ArrayList<>(items);
    }

    public void setAutoDirectoryMapping(String path, String activeVcsName) {
        myMappings.add(new VcsDirectoryMapping(path, activeVcsName));
    }

    public boolean hasAnyMappings() {
        return !myMappings.isEmpty();
    }

    @Override
    public void addMessageToConsoleWindow(String message, TextAttributes attributes) {
        // Prints to standard output, with line breaks made spaces and the attributes ignored,
        // where the IDE adds the message to its VCS console.
        System.out.println("[vcs console] " + message.replace("\n", " "));
    }

    /**
     * Prints the top-level groups and their files instead of opening an Update Info tab; child
     * groups go unprinted, and the returned tree is fresh and holds none of them.
     */
    @Nullable
    @Override
    public UpdateInfoTree showUpdateProjectInfo(UpdatedFiles updatedFiles, String displayActionName, ActionInfo actionInfo, boolean canceled) {
        // the Update Info tab: each group with its files
        System.out.println("[update info] " + displayActionName + (canceled ? " (canceled)" : ""));
        for (com.intellij.openapi.vcs.update.FileGroup group : updatedFiles.getTopLevelGroups()) {
            System.out.println("  " + group.getUpdateName() + ":");
            for (String file : group.getFiles()) System.out.println("    " + file);
        }
        return new UpdateInfoTree();
    }
}
