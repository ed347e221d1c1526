// Stand-in for IntelliJ Platform's ArchiveFileType (not in the core jar): the file type of zip and jar archives.
package com.intellij.ide.highlighter;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public class ArchiveFileType implements FileType {
  public static final ArchiveFileType INSTANCE = new ArchiveFileType();

  @NotNull
  @Override
  public String getName() {
    return "ARCHIVE";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Archive";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "zip";
  }

  @Override
  public Icon getIcon() {
    // Null in this stub; the platform gives an archive icon.
    return null;
  }

  @Override
  public boolean isBinary() {
    return true;
  }

  @Override
  public String getCharset(@NotNull VirtualFile file, byte[] content) {
    return null;
  }
}
