// Stand-in for IntelliJ Platform's GlobalSearchScopesCore (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class GlobalSearchScopesCore {

  /**
   * Files in the directory, and with withSubdirectories in any folder beneath it too.
   */
  @NotNull
  public static GlobalSearchScope directoryScope(@NotNull Project project, @NotNull VirtualFile directory,
                                                 boolean withSubdirectories) {
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        return withSubdirectories ? VfsUtilCore.isAncestor(directory, file, false) : directory.equals(file.getParent());
      }

      @Override
      public boolean isSearchInModuleContent(@NotNull Module aModule) {
        return true;
      }

      @Override
      public boolean isSearchInLibraries() {
        return false;
      }
    };
  }
}
