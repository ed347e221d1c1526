// Stand-in for IntelliJ Platform's MergeProvider2 (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.merge;

import com.intellij.openapi.vfs.VirtualFile;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface MergeProvider2 extends MergeProvider {
    @NotNull
    MergeSession createMergeSession(@NotNull List<VirtualFile> files);
}
