// Stand-in for IntelliJ Platform's ModuleUtilCore (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModuleUtilCore {
    private ModuleUtilCore() {
    }

    /** The module whose content entry holds the file. */
    @Nullable
    public static Module findModuleForFile(@NotNull VirtualFile file, @NotNull Project project) {
        // Returns the first module whose content-root path holds the file, ignoring excluded
        // folders; the platform asks the project file index instead.
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            for (ContentEntry entry : ModuleRootManager.getInstance(module).getContentEntries()) {
                VirtualFile root = entry.getFile();
                if (root != null && FileUtil.isAncestor(root.getPath(), file.getPath(), false)) return module;
            }
        }
        return null;
    }

    @Nullable
    public static Module findModuleForPsiElement(@NotNull PsiElement element) {
        PsiFile file = element.getContainingFile();
        return file == null || file.getVirtualFile() == null ? null : findModuleForFile(file.getVirtualFile(), element.getProject());
    }
}
