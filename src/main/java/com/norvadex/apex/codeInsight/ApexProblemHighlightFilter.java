/*
 * Decides whether problems are shown. Non-Apex files, code fragments and files without a virtual
 * file always pass. A real Apex file passes only when the project file index places it under a
 * source root.
 */
package com.norvadex.apex.codeInsight;

import com.intellij.codeInsight.daemon.ProblemHighlightFilter;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.psi.PsiCodeFragment;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexFileType;

import org.jetbrains.annotations.NotNull;

public class ApexProblemHighlightFilter extends ProblemHighlightFilter {

  @Override
  public boolean shouldHighlight(@NotNull PsiFile psiFile) {
    // The null check comes before isInSource, so the index is never queried for a file with no
    // virtual file.
    return
      psiFile.getFileType() != ApexFileType.INSTANCE ||
      psiFile instanceof PsiCodeFragment ||
      psiFile.getVirtualFile() == null ||
      ProjectRootManager.getInstance(psiFile.getProject()).getFileIndex().isInSource(psiFile.getVirtualFile());
  }
}
