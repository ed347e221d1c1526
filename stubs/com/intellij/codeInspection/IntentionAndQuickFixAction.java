// Stand-in for IntelliJ Platform's IntentionAndQuickFixAction (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sends both the quick-fix and the intention entry points to the three-argument applyFix; a quick
 * fix passes no editor, and a descriptor without an element passes no file.
 */
public abstract class IntentionAndQuickFixAction implements LocalQuickFix, IntentionAction {
  @NotNull
  @Override
  public abstract String getName();

  @NotNull
  @Override
  public String getText() {
    return getName();
  }

  public abstract void applyFix(@NotNull Project project, PsiFile file, @Nullable Editor editor);

  @Override
  public final void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    applyFix(project, element == null ? null : element.getContainingFile(), null);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    return true;
  }

  @Override
  public final void invoke(@NotNull Project project, Editor editor, PsiFile file) {
    applyFix(project, file, editor);
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }
}
