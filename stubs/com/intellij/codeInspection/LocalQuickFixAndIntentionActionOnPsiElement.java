// Stand-in for IntelliJ Platform's LocalQuickFixAndIntentionActionOnPsiElement (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Both intention entry points run only while the stored start and end elements are non-null and
 * valid, then defer to the element forms; the four-argument invoke always passes a null editor.
 */
public abstract class LocalQuickFixAndIntentionActionOnPsiElement extends LocalQuickFixOnPsiElement implements IntentionAction {
  protected LocalQuickFixAndIntentionActionOnPsiElement(@Nullable PsiElement element) {
    super(element);
  }

  @Override
  public final boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    PsiElement start = getStartElement();
    PsiElement end = getEndElement();
    return start != null && end != null && start.isValid() && end.isValid() && isAvailable(project, file, start, end);
  }

  @Override
  public final void invoke(@NotNull Project project, Editor editor, PsiFile file) {
    PsiElement start = getStartElement();
    PsiElement end = getEndElement();
    if (start != null && end != null && start.isValid() && end.isValid()) invoke(project, file, editor, start, end);
  }

  @Override
  public final void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    invoke(project, file, null, startElement, endElement);
  }

  public abstract void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement);

  @Override
  public boolean startInWriteAction() {
    return true;
  }
}
