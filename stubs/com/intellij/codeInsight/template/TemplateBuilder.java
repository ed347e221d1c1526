// Stand-in for IntelliJ Platform's TemplateBuilder (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface TemplateBuilder {
  void replaceElement(@NotNull PsiElement element, @NotNull String replacementText);

  void replaceElement(@NotNull PsiElement element, @NotNull TextRange rangeWithinElement, @NotNull String replacementText);
}
