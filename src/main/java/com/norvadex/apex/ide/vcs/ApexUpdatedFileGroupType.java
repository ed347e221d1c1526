/*
 * Maps update file groups to these constants by comparing a group's id with each constant's id, a
 * ten-character prefix of its display name; getTypeGroup builds on that lookup to pick a child
 * group of a given type.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.update.FileGroup;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum ApexUpdatedFileGroupType {
    UPDATED("Updated"),
    CREATED("Created"),
    DELETED("Deleted"),
    MOVED("Moved"),
    UPDATED_TO_LOCAL_STATE("Updated to local state"),
    /**
     * Ids stay distinct because the names starting with "Updated" differ within ten characters:
     * "Updated", "Updated to" and "Updated wi".
     */
    UPDATED_WITH_CONFLICTS("Updated with merge conflicts");

    private final String myName;

    ApexUpdatedFileGroupType(String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }

    // the id is the name cut to its first 10 characters
    @NotNull
    public String getId() {
        return StringUtil.first(myName, 10, false);
    }

    /**
     * Returns the first constant in declaration order whose id equals the group's id, or null when
     * none matches.
     */
    public static ApexUpdatedFileGroupType getGroupType(FileGroup group) {
        return ContainerUtil.find(values(), type -> StringUtil.equals(type.getId(), group.getId()));
    }

    @Nullable
    public static FileGroup getTypeGroup(FileGroup updatedFiles, ApexUpdatedFileGroupType type) {
        // Searches only the direct children of updatedFiles, not nested groups, and returns null
        // when no child maps to the type.
        return ContainerUtil.find(updatedFiles.getChildren(), fileGroup -> getGroupType(fileGroup) == type);
    }
}
