// Stand-in for IntelliJ Platform's LocalQuickFixOnPsiElement (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LocalQuickFixOnPsiElement implements LocalQuickFix {
  /**
   * Holds the elements themselves; the platform keeps smart pointers, which can follow an element
   * through a reparse.
   */
  private final PsiElement myStartElement;
  private final PsiElement myEndElement;

  protected LocalQuickFixOnPsiElement(@NotNull PsiElement element) {
    this(element, element);
  }

  protected LocalQuickFixOnPsiElement(@NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    myStartElement = startElement;
    myEndElement = endElement;
  }

  @Nullable
  public PsiElement getStartElement() {
    return myStartElement;
  }

  @Nullable
  public PsiElement getEndElement() {
    return myEndElement;
  }

  @NotNull
  public abstract String getText();

  @NotNull
  @Override
  public String getName() {
    return getText();
  }

  @NotNull
  public abstract String getFamilyName();

  /** Whether the fix still applies to its elements; they are valid here. */
  public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    return true;
  }

  public abstract void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement);

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    applyFix();
  }

  /** Applies the fix to its own elements, if they are still valid and it is still available. */
  public void applyFix() {
    PsiElement start = getStartElement();
    PsiElement end = getEndElement();
    if (start == null || end == null || !start.isValid() || !end.isValid()) return;
    PsiFile file = start.getContainingFile();
    if (isAvailable(start.getProject(), file, start, end)) invoke(start.getProject(), file, start, end);
  }
}
