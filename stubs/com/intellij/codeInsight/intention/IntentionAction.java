// Stand-in for IntelliJ Platform's IntentionAction (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public interface IntentionAction {
  IntentionAction[] EMPTY_ARRAY = new IntentionAction[0];

  @NotNull
  String getText();

  @NotNull
  String getFamilyName();

  boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file);

  void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException;

  boolean startInWriteAction();
}
