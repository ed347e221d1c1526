// Stand-in for IntelliJ Platform's FileTypes (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileTypes;

import com.intellij.ide.highlighter.ArchiveFileType;

public interface FileTypes {
  FileType ARCHIVE = ArchiveFileType.INSTANCE;
}
