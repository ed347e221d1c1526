/*
 * Defines the library kind "sf.library", which other code uses to recognise SF libraries among
 * project libraries. Its properties are always the DummyLibraryProperties singleton, so these
 * libraries carry no settings of their own. The create action name, new-library configuration,
 * properties editor and icon are all null, so the platform offers none of them for this type.
 */
package com.norvadex.apex.ide.library;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.DummyLibraryProperties;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryType;
import com.intellij.openapi.roots.libraries.NewLibraryConfiguration;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import com.intellij.openapi.roots.libraries.ui.LibraryEditorComponent;
import com.intellij.openapi.roots.libraries.ui.LibraryPropertiesEditor;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFLibraryType extends LibraryType<DummyLibraryProperties> {
    public static final String LIB_FOLDER = "lib";
    /**
     * Kind shared by every SF library, and the key that isSFLibrary compares against; default
     * properties are always the same dummy singleton.
     */
    public static final PersistentLibraryKind<DummyLibraryProperties> LIBRARY_KIND = new PersistentLibraryKind<DummyLibraryProperties>("sf.library") {
        @NotNull
        @Override
        public DummyLibraryProperties createDefaultProperties() {
            return DummyLibraryProperties.INSTANCE;
        }
    };

    /**
     * Finds this type among the registered LibraryType extensions, so it only returns an instance
     * once the class is registered as one.
     */
    public static SFLibraryType getInstance() {
        return EP_NAME.findExtension(SFLibraryType.class);
    }

    /**
     * True only for a LibraryEx whose kind equals LIBRARY_KIND; a null library or another Library
     * implementation fails the instanceof check and gives false.
     */
    public static boolean isSFLibrary(Library library) {
        return library instanceof LibraryEx && LIBRARY_KIND.equals(((LibraryEx) library).getKind());
    }


    public SFLibraryType() {
        super(LIBRARY_KIND);
    }


    /**
     * With a null action name, no "new library" entry is shown for this type.
     */
    @Nullable
    @Override
    public String getCreateActionName() {
        return null;
    }

    @Nullable
    @Override
    public NewLibraryConfiguration createNewLibrary(@NotNull JComponent parentComponent, @Nullable VirtualFile contextDirectory, @NotNull Project project) {
        return null;
    }

    @Nullable
    @Override
    public LibraryPropertiesEditor createPropertiesEditor(@NotNull LibraryEditorComponent<DummyLibraryProperties> editorComponent) {
        return null;
    }

    @Nullable
    @Override
    public Icon getIcon(@Nullable DummyLibraryProperties properties) {
        return null;
    }
}
