/*
 * Provides search scopes over project library sources. ProjectLibrariesSearchScope matches any
 * file in library source. SFModuleLibScope narrows that to files under a lib folder at the project
 * base directory, inside the subdirectory named by the library name.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopesCore;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class SFModuleLibScope extends DelegatingGlobalSearchScope {
    private final Project myProject;
    private final String myLibName;


    public SFModuleLibScope(@NotNull Project project, String libName) {
        super(new ProjectLibrariesSearchScope(project));
        myLibName = libName;
        myProject = project;
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
        // Both checks must pass. The file must be library source, and it must lie, at any depth,
        // under lib/<libName> of the base directory. If either directory is missing, the answer is
        // false.
        return super.contains(file) && Optional.ofNullable(myProject.getBaseDir().findChild("lib"))
                .map(libHome -> libHome.findChild(myLibName))
                .map(packageDir -> GlobalSearchScopesCore.directoryScope(myProject, packageDir, true).contains(file))
                .orElse(false);
    }

    /**
     * Matches files the project file index reports as library source, and never module content.
     */
    public static class ProjectLibrariesSearchScope extends GlobalSearchScope {

        private final ProjectFileIndex myFileIndex;

        public ProjectLibrariesSearchScope(@NotNull Project project) {
            super(project);
            myFileIndex = ProjectRootManager.getInstance(project).getFileIndex();
        }

        @Override
        public boolean contains(@NotNull VirtualFile file) {
            return myFileIndex.isInLibrarySource(file);
        }

        @Override
        public int compare(@NotNull VirtualFile file1, @NotNull VirtualFile file2) {
            // Returning 0 ranks every pair of files equally, so no file is preferred over another.
            return 0;
        }

        @Override
        public boolean isSearchInModuleContent(@NotNull Module aModule) {
            return false;
        }

        @Override
        public boolean isSearchInLibraries() {
            return true;
        }
    }
}
