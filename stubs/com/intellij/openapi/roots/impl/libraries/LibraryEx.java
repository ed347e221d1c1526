// Stand-in for IntelliJ Platform's LibraryEx (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.impl.libraries;

import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;

import org.jetbrains.annotations.Nullable;

public interface LibraryEx extends Library {
    @Nullable
    PersistentLibraryKind<?> getKind();

    interface ModifiableModelEx extends Library.ModifiableModel {
    }
}
