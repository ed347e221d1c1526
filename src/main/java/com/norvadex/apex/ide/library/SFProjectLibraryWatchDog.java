/*
 * Cleans up after an SF library is removed from the project library table. The constructor
 * registers a listener that runs just before removal and ignores libraries of other kinds. For an
 * SF library it deletes each source root from the file system inside a write action. It then drops
 * the metadata types stored under the library's name and clears that name's package status in each
 * module that has an SF component-set manager.
 */
package com.norvadex.apex.ide.library;

import com.intellij.openapi.components.AbstractProjectComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.impl.libraries.ProjectLibraryTable;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ide.project.SFModuleComponentSetManager;
import com.norvadex.apex.ide.vcs.WriteActionWrapper;
import com.norvadex.salesforce.client.impl.SFMetaTypesStorageComponent;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

public class SFProjectLibraryWatchDog extends AbstractProjectComponent {
    private static final Logger LOG = Logger.getInstance(SFProjectLibraryWatchDog.class);

    public SFProjectLibraryWatchDog(Project project, ProjectLibraryTable projectLibraryTable) {
        super(project);
        // Acting before removal means the library's roots and name can still be read.
        projectLibraryTable.addListener(new LibraryTable.Listener() {
            @Override
            public void beforeLibraryRemoved(Library library) {
                if (!SFLibraryType.isSFLibrary(library)) {
                    return;
                }
                try {
                    // If deleting a root throws IOException, the catch skips the remaining roots
                    // as well as the metadata and module cleanup that follow.
                    for (VirtualFile sourceRoot : library.getRootProvider().getFiles(OrderRootType.SOURCES)) {
                        deleteFile(sourceRoot);
                    }
                    String libraryName = library.getName();
                    SFMetaTypesStorageComponent.getInstance(project).removeManagedTypes(libraryName);

                    // Modules without an SF component-set manager map to null and are filtered out
                    // before their package status is cleared.
                    Arrays.stream(ModuleManager.getInstance(project).getModules())
                            .map(SFModuleComponentSetManager::getInstance)
                            .filter(Objects::nonNull)
                            .forEach(sfModuleComponentSetManager -> sfModuleComponentSetManager.getModel().getManagedPackagesSetModel().removePackageStatus(libraryName));
                } catch (IOException e) {
                    // The exception is only logged and not rethrown to the library table.
                    LOG.info(e);
                }
            }
        });
    }

    /**
     * File-system deletion must run as a write action, so it goes through WriteActionWrapper, and
     * the wrapper itself is passed as the requestor of the delete.
     */
    private void deleteFile(VirtualFile virtualFile) throws IOException {
        new WriteActionWrapper<VirtualFile>() {
            @Override
            protected void run() throws IOException {
                virtualFile.delete(this);
            }
        }.execute();
    }
}
