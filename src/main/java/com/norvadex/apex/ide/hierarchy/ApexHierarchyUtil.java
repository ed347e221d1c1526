package com.norvadex.apex.ide.hierarchy;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers shared by the Apex hierarchy views.
 */
public final class ApexHierarchyUtil {
    private ApexHierarchyUtil() {
    }

    /**
     * The order of the nodes of a hierarchy view: alphabetical by their presentation, ignoring case.
     */
    @NotNull
    public static Comparator<NodeDescriptor> getComparator(@NotNull Project project) {
        // Compares each descriptor's string form. String.valueOf gives "null" for a null
        // descriptor rather than throwing.
        return Comparator.comparing(descriptor -> String.valueOf(descriptor), String.CASE_INSENSITIVE_ORDER);
    }
}
