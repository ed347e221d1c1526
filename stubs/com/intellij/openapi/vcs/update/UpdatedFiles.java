// Stand-in for IntelliJ Platform's UpdatedFiles (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.update;

import java.util.ArrayList;
import java.util.List;

public class UpdatedFiles {
    private final List<FileGroup> myGroups = new ArrayList<>();

    public static UpdatedFiles create() {
        return new UpdatedFiles();
    }

    public FileGroup registerGroup(FileGroup fileGroup) {
        myGroups.add(fileGroup);
        return fileGroup;
    }

    public List<FileGroup> getTopLevelGroups() {
        return myGroups;
    }
}
