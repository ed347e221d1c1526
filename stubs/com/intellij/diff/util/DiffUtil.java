// Stand-in for IntelliJ Platform's DiffUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.diff.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DiffUtil {
    /**
     * Only reports the state; IntelliJ tries to make the file writable.
     */
    public static boolean makeWritable(@Nullable Project project, @NotNull VirtualFile file) {
        return file.isWritable();
    }
}
