// Stand-in for IntelliJ Platform's LocalFileSystem (not in the core jar): only the members this plug-in calls, over the
// core's local file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.local.CoreLocalFileSystem;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();

  @NotNull
  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  /**
   * No refresh happens here, unlike the platform, which refreshes before looking the path up.
   */
  @Nullable
  public VirtualFile refreshAndFindFileByPath(@NotNull String path) {
    return findFileByPath(path);
  }

  @Nullable
  public VirtualFile findFileByPath(@NotNull String path) {
    return VirtualFileManager.getInstance().getFileSystem("file").findFileByPath(path);
  }

  @Nullable
  public VirtualFile findFileByIoFile(@NotNull File file) {
    return ((CoreLocalFileSystem) VirtualFileManager.getInstance().getFileSystem("file")).findFileByIoFile(file);
  }

  /** The host keeps no auxiliary handlers: file operations go straight to the disk. */
  public void registerAuxiliaryFileOperationsHandler(@NotNull LocalFileOperationsHandler handler) {
  }

  public void unregisterAuxiliaryFileOperationsHandler(@NotNull LocalFileOperationsHandler handler) {
  }

  @Nullable
  public VirtualFile refreshAndFindFileByIoFile(@NotNull File file) {
    return findFileByIoFile(file);
  }
}
