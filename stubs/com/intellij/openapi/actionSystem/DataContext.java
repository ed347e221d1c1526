// Stand-in for IntelliJ Platform's DataContext (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataContext {
    DataContext EMPTY_CONTEXT = dataId -> null;

    @Nullable
    Object getData(@NotNull String dataId);
}
