// Stand-in for IntelliJ Platform's LibraryTable (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.libraries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LibraryTable {
    /** Told of changes of the table's libraries. */
    interface Listener {
        void beforeLibraryRemoved(@NotNull Library library);
    }

    interface ModifiableModel {
        @Nullable
        Library getLibraryByName(@NotNull String name);

        @NotNull
        Library createLibrary(@NotNull String name, @Nullable PersistentLibraryKind<?> kind);

        void commit();
    }
}
