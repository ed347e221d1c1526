// Stand-in for IntelliJ Platform's LibraryOrderEntry (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.Library;

import org.jetbrains.annotations.Nullable;

public interface LibraryOrderEntry extends OrderEntry {
    @Nullable
    Library getLibrary();

    @Nullable
    String getLibraryName();
}
