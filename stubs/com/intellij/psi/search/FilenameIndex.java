// Stand-in for IntelliJ Platform's FilenameIndex (not in the core jar): only the members this plug-in calls.
// It does real work: it looks the name up among the files and folders under project.getBaseDir().
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FilenameIndex {

  /**
   * Files and folders of that exact name within the scope.
   */
  @NotNull
  public static Collection<VirtualFile> getVirtualFilesByName(@NotNull Project project, @NotNull String name,
                                                              @NotNull GlobalSearchScope scope) {
    List<VirtualFile> result = new ArrayList<>();
    VirtualFile baseDir = project.getBaseDir();
    if (baseDir == null) return result;
    VfsUtilCore.visitChildrenRecursively(baseDir, new VirtualFileVisitor<Void>() {
      @Override
      public boolean visitFile(@NotNull VirtualFile file) {
        if (file.getName().equals(name) && scope.contains(file)) {
          result.add(file);
        }
        // Dot-led folders are not walked here; the platform's index answers for the whole scope.
        return !file.isDirectory() || !file.getName().startsWith(".");
      }
    });
    return result;
  }

  @NotNull
  public static PsiFile[] getFilesByName(@NotNull Project project, @NotNull String name, @NotNull GlobalSearchScope scope) {
    PsiManager psiManager = PsiManager.getInstance(project);
    List<PsiFile> result = new ArrayList<>();
    for (VirtualFile file : getVirtualFilesByName(project, name, scope)) {
      if (file.isDirectory()) continue;
      PsiFile psiFile = psiManager.findFile(file);
      if (psiFile != null) result.add(psiFile);
    }
    return result.toArray(PsiFile.EMPTY_ARRAY);
  }
}
