// Stand-in for IntelliJ Platform's LibraryType (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.roots.libraries.ui.LibraryEditorComponent;
import com.intellij.openapi.roots.libraries.ui.LibraryPropertiesEditor;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LibraryType<P extends LibraryProperties> {
    public static final ExtensionPointName<LibraryType<?>> EP_NAME = ExtensionPointName.create("com.intellij.library.type");

    private final PersistentLibraryKind<P> myKind;

    protected LibraryType(@NotNull PersistentLibraryKind<P> kind) {
        myKind = kind;
    }

    @NotNull
    public PersistentLibraryKind<P> getKind() {
        return myKind;
    }

    @Nullable
    public abstract String getCreateActionName();

    @Nullable
    public abstract NewLibraryConfiguration createNewLibrary(@NotNull JComponent parentComponent, @Nullable VirtualFile contextDirectory, @NotNull Project project);

    @Nullable
    public abstract LibraryPropertiesEditor createPropertiesEditor(@NotNull LibraryEditorComponent<P> editorComponent);

    @Nullable
    public abstract Icon getIcon(@Nullable P properties);
}
