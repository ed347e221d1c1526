// Stand-in for IntelliJ Platform's DefaultFileTypeSpecificInputFilter (not in the core jar): only the members this plug-in calls.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Accepts files of the given types (any type when none is given) that acceptInput accepts.
 */
public class DefaultFileTypeSpecificInputFilter implements FileBasedIndex.InputFilter {
  private final FileType[] myFileTypes;

  public DefaultFileTypeSpecificInputFilter(@NotNull FileType... fileTypes) {
    myFileTypes = fileTypes;
  }

  @NotNull
  public FileType[] getFileTypes() {
    return myFileTypes;
  }

  @Override
  public boolean acceptInput(@NotNull VirtualFile file) {
    return true;
  }
}
