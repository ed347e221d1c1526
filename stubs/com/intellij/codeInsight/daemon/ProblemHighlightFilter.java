// Stand-in for IntelliJ Platform's ProblemHighlightFilter (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public abstract class ProblemHighlightFilter {
  public abstract boolean shouldHighlight(@NotNull PsiFile psiFile);
}
