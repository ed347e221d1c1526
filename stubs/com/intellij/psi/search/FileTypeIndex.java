// Stand-in for IntelliJ Platform's FileTypeIndex (not in the core jar): only the members this plug-in calls.
// It does real work: it looks for a file of the type among the files under the scope's project's base folder.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;

import org.jetbrains.annotations.NotNull;

public class FileTypeIndex {
  public static boolean containsFileOfType(@NotNull FileType fileType, @NotNull GlobalSearchScope scope) {
    Project project = scope.getProject();
    VirtualFile baseDir = project == null ? null : project.getBaseDir();
    if (baseDir == null) return false;
    boolean[] found = {false};
    VfsUtilCore.visitChildrenRecursively(baseDir, new VirtualFileVisitor<Void>() {
      @Override
      public boolean visitFile(@NotNull VirtualFile file) {
        if (found[0]) return false;
        if (!file.isDirectory() && file.getFileType() == fileType && scope.contains(file)) {
          found[0] = true;
          return false;
        }
        // Dot-led folders are not walked here; the platform's index answers for the whole scope.
        return !file.isDirectory() || !file.getName().startsWith(".");
      }
    });
    return found[0];
  }
}
