// Stand-in for IntelliJ Platform's Change (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.FileStatus;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

/**
 * No equals here, so two changes with the same revisions differ; the platform's Change compares
 * them.
 */
public class Change {
    public enum Type {
        MODIFICATION, NEW, DELETED, MOVED
    }

    private final ContentRevision myBeforeRevision;
    private final ContentRevision myAfterRevision;
    private final FileStatus myFileStatus;
    private final Map<String, Change> myOtherLayers = new HashMap<>();

    public Change(@Nullable ContentRevision beforeRevision, @Nullable ContentRevision afterRevision) {
        this(beforeRevision, afterRevision, null);
    }

    public Change(@Nullable ContentRevision beforeRevision, @Nullable ContentRevision afterRevision, @Nullable FileStatus fileStatus) {
        myBeforeRevision = beforeRevision;
        myAfterRevision = afterRevision;
        myFileStatus = fileStatus != null ? fileStatus : beforeRevision == null ? FileStatus.ADDED : afterRevision == null ? FileStatus.DELETED : FileStatus.MODIFIED;
    }

    public Type getType() {
        if (myBeforeRevision == null) return Type.NEW;
        if (myAfterRevision == null) return Type.DELETED;
        return myBeforeRevision.getFile().equals(myAfterRevision.getFile()) ? Type.MODIFICATION : Type.MOVED;
    }

    @Nullable
    public ContentRevision getBeforeRevision() {
        return myBeforeRevision;
    }

    @Nullable
    public ContentRevision getAfterRevision() {
        return myAfterRevision;
    }

    public FileStatus getFileStatus() {
        return myFileStatus;
    }

    @Nullable
    public VirtualFile getVirtualFile() {
        return myAfterRevision == null ? null : myAfterRevision.getFile().getVirtualFile();
    }

    public void addAdditionalLayerElement(String name, Change change) {
        myOtherLayers.put(name, change);
    }

    public Map<String, Change> getOtherLayers() {
        return myOtherLayers;
    }

    public String getOriginText(Project project) {
        return null;
    }

    @Override
    public String toString() {
        return getType() + ": " + (myBeforeRevision == null ? "" : myBeforeRevision.getFile().getPath()) + (myAfterRevision == null ? "" : " -> " + myAfterRevision.getFile().getPath());
    }
}
