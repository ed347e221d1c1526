/*
 * PSI root for Visualforce files, binding the view provider to the Visualforce language and
 * reporting the Visualforce file type.
 */
package com.norvadex.visualforce.expression;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

public class VisualforcePsiFile extends PsiFileBase {

  public VisualforcePsiFile(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, VisualforceLanguage.INSTANCE);
  }

  @Override
  @NotNull
  public FileType getFileType() {
    return VisualforceFileType.INSTANCE;
  }

  @Override
  public String toString() {
    // The label carries the file name, so printed PSI trees show which file they belong to.
    return "VisualforceFile:" + getName();
  }
}
