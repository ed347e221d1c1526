// Stand-in for IntelliJ Platform's FormattingModelProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.formatting;

import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public class FormattingModelProvider {
  /** A model of the file's text formatted by the given block tree. */
  @NotNull
  public static FormattingModel createFormattingModelForPsiFile(@NotNull PsiFile file, @NotNull Block rootBlock, @NotNull CodeStyleSettings settings) {
    return () -> rootBlock;
  }
}
