// Stand-in for IntelliJ Platform's LocalFilePath (not in the core jar): a FilePath of the local file system.
package com.intellij.openapi.vcs;

import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalFilePath implements FilePath {
  private final String myPath;
  private final boolean myDirectory;

  public LocalFilePath(@NotNull String path, boolean isDirectory) {
    myPath = FileUtil.toSystemIndependentName(path);
    myDirectory = isDirectory;
  }

  @NotNull
  @Override
  public String getName() {
    return myPath.substring(myPath.lastIndexOf('/') + 1);
  }

  @NotNull
  @Override
  public String getPath() {
    return myPath;
  }

  @Override
  public boolean isDirectory() {
    return myDirectory;
  }

  @Nullable
  @Override
  public VirtualFile getVirtualFile() {
    return StandardFileSystems.local().findFileByPath(myPath);
  }

  @Nullable
  @Override
  public FilePath getParentPath() {
    int slash = myPath.lastIndexOf('/');
    return slash <= 0 ? null : new LocalFilePath(myPath.substring(0, slash), true);
  }

  @NotNull
  @Override
  public FileType getFileType() {
    return FileTypeRegistry.getInstance().getFileTypeByFileName(getName());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FilePath && myPath.equals(((FilePath) o).getPath());
  }

  @Override
  public int hashCode() {
    return myPath.hashCode();
  }

  @Override
  public String toString() {
    // a folder's path ends with a slash, so that a child's name may be appended to it
    return myDirectory ? myPath + "/" : myPath;
  }
}
