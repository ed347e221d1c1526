/*
 * Accepts a virtual file only when its file type is the Apex file type singleton, compared by
 * identity.
 */
package com.norvadex.apex.codeInsight;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ApexFileType;

public class ApexProblemFileHighlighterFilter implements Condition<VirtualFile>  {
  @Override
  public boolean value(VirtualFile virtualFile) {
    FileType fileType = virtualFile.getFileType();
    return fileType == ApexFileType.INSTANCE;
  }
}
