// Stand-in for IntelliJ Platform's DataProvider (not in the core jar): a component that answers data ids for the components inside it.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataProvider {
    @Nullable
    Object getData(@NotNull String dataId);
}
