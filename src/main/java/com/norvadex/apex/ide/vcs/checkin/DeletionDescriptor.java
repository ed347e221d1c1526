/*
 * A FileRef for a path deleted locally, paired with the VCS index snapshot of its last known
 * content; toString prints just the path.
 */
package com.norvadex.apex.ide.vcs.checkin;

import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ide.util.FileRef;

import org.jetbrains.annotations.NotNull;

public class DeletionDescriptor extends FileRef {
  private final VirtualFile mySnapshotFile;

  public DeletionDescriptor(@NotNull String filePath, @NotNull VirtualFile snapshotFile) {
    super(filePath);
    mySnapshotFile = snapshotFile;
  }

  @NotNull
  public VirtualFile getSnapshotFile() {
    return mySnapshotFile;
  }

  @Override
  public String toString() {
    return getPath();
  }
}
