// Stand-in for IntelliJ Platform's VcsUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.vcsUtil;

import java.util.List;
import java.util.ArrayList;
import com.intellij.openapi.vcs.VcsDirectoryMapping;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.LocalFilePath;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.io.File;

public class VcsUtil {
  private VcsUtil() {
  }

  @NotNull
  public static FilePath getFilePath(@NotNull String path, boolean isDirectory) {
    return new LocalFilePath(path, isDirectory);
  }

  @NotNull
  public static FilePath getFilePath(@NotNull String path) {
    return new LocalFilePath(path, new File(path).isDirectory());
  }

  @NotNull
  public static FilePath getFilePath(@NotNull VirtualFile file) {
    return new LocalFilePath(file.getPath(), file.isDirectory());
  }

  @NotNull
  public static FilePath getFilePath(@NotNull File file) {
    return new LocalFilePath(file.getPath(), file.isDirectory());
  }

  /** The mappings with one more: the directory under the VCS. */
  @NotNull
  public static List<VcsDirectoryMapping> addMapping(@NotNull List<VcsDirectoryMapping> existingMappings, @NotNull String path, @NotNull String vcs) {
    // An existing mapping of the same path stays here; the platform's replaces it.
    List<VcsDirectoryMapping> mappings = new ArrayList<>(existingMappings);
    mappings.add(new VcsDirectoryMapping(path, vcs));
    return mappings;
  }
}
