package com.norvadex.apex.ide.featureStatistics;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds where the metadata API layout keeps components of a type: the folder of that type
 * ("classes", "aura"...) beside a package.xml manifest of the project.
 */
public final class StandardDirectorySearcher {
    private static final String PACKAGE_XML = "package.xml";

    private StandardDirectorySearcher() {
    }

    /**
     * The first existing standard folder of the type, or null when no manifest has one beside it.
     */
    @Nullable
    public static PsiDirectory findStandardDirectory(@NotNull Project project, @NotNull SFMetaComponentType componentType) {
        // Manifests are tried in the order the index returns them; the first one with the folder
        // beside it wins.
        for (VirtualFile manifest : FilenameIndex.getVirtualFilesByName(project, PACKAGE_XML, GlobalSearchScope.projectScope(project))) {
            VirtualFile root = manifest.getParent();
            VirtualFile folder = root != null ? root.findChild(componentType.getFolder()) : null;
            // A plain file with the folder's name is skipped and the next manifest is tried.
            if (folder != null && folder.isDirectory()) {
                // Can still be null when PsiManager finds no directory for the folder.
                return PsiManager.getInstance(project).findDirectory(folder);
            }
        }
        return null;
    }
}
