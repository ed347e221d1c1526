// Stand-in for IntelliJ Platform's UpdateEnvironment (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.update;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vcs.FilePath;
import java.util.Collection;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UpdateEnvironment {
    void fillGroups(UpdatedFiles updatedFiles);

    @NotNull
    UpdateSession updateDirectories(@NotNull FilePath[] contentRoots, UpdatedFiles updatedFiles, ProgressIndicator progressIndicator,
                                    @NotNull Ref<SequentialUpdatesContext> context) throws ProcessCanceledException;

    @Nullable
    Configurable createConfigurable(Collection<FilePath> files);
}
