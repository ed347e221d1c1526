package com.norvadex.apex.ide.util;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.vcsUtil.VcsUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference to a file by its path, which may be absent from disk (a deleted file or an entry of
 * a retrieved archive). Two refs are equal when their system-independent paths are.
 */
public class FileRef {
  private final String myPath;
  @Nullable
  private final VirtualFile myVirtualFile;

  public FileRef(@NotNull VirtualFile file) {
    this(file.getPath(), file);
  }

  public FileRef(@NotNull VirtualFile dir, @NotNull String fileName) {
    // The child may not exist yet; the ref then holds only the path, and getVirtualFile looks the
    // file up again later.
    this(dir.getPath() + "/" + fileName, dir.findChild(fileName));
  }

  public FileRef(@NotNull FilePath filePath) {
    this(filePath.getPath(), null);
  }

  public FileRef(@NotNull String path) {
    this(path, null);
  }

  private FileRef(@NotNull String path, @Nullable VirtualFile file) {
    // Backslashes become '/', so equals, getName and getParent only need to deal with '/'.
    myPath = FileUtil.toSystemIndependentName(path);
    myVirtualFile = file;
  }

  @NotNull
  public String getPath() {
    return myPath;
  }

  @NotNull
  public String getName() {
    // A path without '/' gives lastIndexOf -1, so the whole path is the name.
    return myPath.substring(myPath.lastIndexOf('/') + 1);
  }

  @Nullable
  public FileRef getParent() {
    int slash = myPath.lastIndexOf('/');
    // slash > 0 keeps "a/b" giving "a", while "/a" and a path without '/' have no parent, which
    // ends getNearestExistingParent's walk.
    return slash > 0 ? new FileRef(myPath.substring(0, slash)) : null;
  }

  public boolean isDirectory() {
    VirtualFile file = getVirtualFile();
    // A path with no file is not a directory, since java.io.File reports false for missing paths.
    return file != null ? file.isDirectory() : new File(myPath).isDirectory();
  }

  @Nullable
  public VirtualFile getVirtualFile() {
    // A stored file that was deleted or invalidated is replaced by a fresh lookup of the path,
    // which may find a file created since.
    return myVirtualFile != null && myVirtualFile.isValid() ? myVirtualFile : StandardFileSystems.local().findFileByPath(myPath);
  }

  @NotNull
  public FilePath getFilePath() {
    return VcsUtil.getFilePath(myPath, isDirectory());
  }

  /**
   * The file itself when it exists, else its closest existing ancestor; null when none exists.
   */
  @Nullable
  public VirtualFile getNearestExistingParent() {
    // Each step looks the path up afresh, and the walk ends at the topmost path segment.
    for (FileRef ref = this; ref != null; ref = ref.getParent()) {
      VirtualFile file = ref.getVirtualFile();
      if (file != null) return file;
    }
    return null;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FileRef && myPath.equals(((FileRef) o).myPath);
  }

  @Override
  public int hashCode() {
    return myPath.hashCode();
  }

  @Override
  public String toString() {
    return myPath;
  }
}
