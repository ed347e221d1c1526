// Stand-in for IntelliJ Platform's PersistentLibraryKind (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.libraries;

import org.jetbrains.annotations.NotNull;

public abstract class PersistentLibraryKind<P extends LibraryProperties> {
    private final String myKindId;

    public PersistentLibraryKind(@NotNull String kindId) {
        myKindId = kindId;
    }

    @NotNull
    public String getKindId() {
        return myKindId;
    }

    @NotNull
    public abstract P createDefaultProperties();
}
