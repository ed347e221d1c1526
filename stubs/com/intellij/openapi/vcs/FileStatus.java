// Stand-in for IntelliJ Platform's FileStatus (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs;

public final class FileStatus {
    public static final FileStatus ADDED = new FileStatus("ADDED");
    public static final FileStatus DELETED = new FileStatus("DELETED");
    public static final FileStatus MODIFIED = new FileStatus("MODIFIED");
    public static final FileStatus MERGED_WITH_CONFLICTS = new FileStatus("MERGED_WITH_CONFLICTS");
    public static final FileStatus NOT_CHANGED = new FileStatus("NOT_CHANGED");

    private final String myId;

    private FileStatus(String id) {
        myId = id;
    }

    public String getId() {
        return myId;
    }

    @Override
    public String toString() {
        return myId;
    }
}
