/*
 * Narrows another search scope so that a file counts only if the delegate scope holds it and the
 * project file index marks it as source content. The file index is looked up once in the
 * constructor, from the delegate's project. Each lookup in the Apex stub indices here wraps its
 * scope in this class.
 */
package com.norvadex.apex.stubs.indices;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexSourceFilterScope extends DelegatingGlobalSearchScope {
    private static final Logger LOG = Logger.getInstance(ApexSourceFilterScope.class);
    @Nullable
    private final ProjectFileIndex myIndex;

    public ApexSourceFilterScope(@NotNull GlobalSearchScope delegate) {
        super(delegate);
        Project project = getProject();

        if (project != null) {
            this.myIndex = ProjectRootManager.getInstance(project).getFileIndex();
        } else {
            this.myIndex = null;
            // With no project there is no file index, so the scope is still built but its contains
            // rejects every file.
            LOG.error("delegate.getProject() == null, delegate.getClass() == " + delegate.getClass());

        }

    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
        // The delegate is asked first, then the file index; a file passes only when both accept
        // it.
        if (!super.contains(file)) {
            return false;
        } else if (this.myIndex == null) {
            return false;
        } else if (this.myIndex.isInSourceContent(file)) {
            return true;
        }

        return false;



    }
}
