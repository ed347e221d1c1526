// Stand-in for IntelliJ Platform's LocalQuickFixOnPsiElement (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public abstract class LocalQuickFixOnPsiElement implements LocalQuickFix {
  private final PsiElement myStartElement;

  protected LocalQuickFixOnPsiElement(@NotNull PsiElement element) {
    myStartElement = element;
  }

  @NotNull
  public abstract String getText();

  @NotNull
  public abstract String getFamilyName();

  public abstract void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement);
}
