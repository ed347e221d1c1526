/*
 * Builds one namespace manager per directory source root of every Salesforce library in the
 * project's library table. The constructor loads this state right away, and reloadState can be
 * called again later to rebuild it from the current libraries.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.impl.libraries.ProjectLibraryTable;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ide.library.SFLibraryType;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.client.impl.NewRootMetaManager;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class NewManagedTypesMetaManager extends NewRootMetaManager {

    public NewManagedTypesMetaManager(@NotNull NewFullMetaManager parent) {
        super(parent);
        // Runs after super so the parent link and project are set before the library table is
        // read.
        reloadState();
    }

    public void reloadState() {
        // Runs before the scan, so a repeated reload starts from cleared state.
        clearState();

        // every source folder of a Salesforce library is treated as a namespace
        Arrays.stream(ProjectLibraryTable.getInstance(getProject()).getLibraries())
                .filter(SFLibraryType::isSFLibrary)
                .flatMap(lib -> Arrays.stream(lib.getFiles(OrderRootType.SOURCES)))
                .filter(VirtualFile::isDirectory)
                .forEach(sourceFolder -> findOrCreateNamespaceManager(sourceFolder.getName()));
    }
}
