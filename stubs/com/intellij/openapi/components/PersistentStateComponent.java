// Stand-in for IntelliJ Platform's PersistentStateComponent (not in the core jar): the host loads and saves the state.
package com.intellij.openapi.components;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PersistentStateComponent<T> {
    @Nullable
    T getState();

    void loadState(@NotNull T state);
}
