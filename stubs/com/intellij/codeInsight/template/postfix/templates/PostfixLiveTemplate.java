// Stand-in for IntelliJ Platform's PostfixLiveTemplate (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.source.PsiFileImpl;

import org.jetbrains.annotations.NotNull;

public class PostfixLiveTemplate {
  /** A copy of the file with other text, kept pointing at the original file. */
  @NotNull
  public static PsiFile copyFile(@NotNull PsiFile file, @NotNull CharSequence newText) {
    PsiFile copy = PsiFileFactory.getInstance(file.getProject()).createFileFromText(file.getName(), file.getLanguage(), newText, true, true);
    if (copy instanceof PsiFileImpl) ((PsiFileImpl) copy).setOriginalFile(file.getOriginalFile());
    return copy;
  }
}
