// Stand-in for IntelliJ Platform's PostfixTemplateProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface PostfixTemplateProvider {
  @NotNull
  Set<PostfixTemplate> getTemplates();

  boolean isTerminalSymbol(char currentChar);

  void preExpand(@NotNull PsiFile file, @NotNull Editor editor);

  void afterExpand(@NotNull PsiFile file, @NotNull Editor editor);

  @NotNull
  PsiFile preCheck(@NotNull PsiFile copyFile, @NotNull Editor realEditor, int currentOffset);
}
