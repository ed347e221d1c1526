// Stand-in for IntelliJ Platform's DataKey (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataKey<T> {
    private final String myName;

    private DataKey(@NotNull String name) {
        myName = name;
    }

    @NotNull
    public static <T> DataKey<T> create(@NotNull String name) {
        return new DataKey<>(name);
    }

    @NotNull
    public String getName() {
        return myName;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public T getData(@NotNull DataContext dataContext) {
        return (T) dataContext.getData(myName);
    }
}
