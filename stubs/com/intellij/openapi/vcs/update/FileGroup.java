// Stand-in for IntelliJ Platform's FileGroup (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.update;

import com.intellij.openapi.vcs.history.VcsRevisionNumber;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileGroup {
    private final String myUpdateName;
    private final String myStatusName;
    private final String myId;
    private final List<String> myFiles = new ArrayList<>();
    private final List<FileGroup> myChildren = new ArrayList<>();

    public FileGroup() {
        this(null, null, false, null, false);
    }

    public FileGroup(String updateName, String statusName, boolean supportsDeletion, String id, boolean canBeAbsent) {
        myUpdateName = updateName;
        myStatusName = statusName;
        myId = id;
    }

    public void addChild(FileGroup child) {
        myChildren.add(child);
    }

    public List<FileGroup> getChildren() {
        return myChildren;
    }

    /**
     * Keeps only the path; the VCS name and revision are dropped here, unlike the platform's
     * group, which records them.
     */
    public void add(@NotNull String path, @NotNull String vcsName, @Nullable VcsRevisionNumber revision) {
        myFiles.add(path);
    }

    public Collection<String> getFiles() {
        return myFiles;
    }

    public String getId() {
        return myId;
    }

    public String getUpdateName() {
        return myUpdateName;
    }
}
