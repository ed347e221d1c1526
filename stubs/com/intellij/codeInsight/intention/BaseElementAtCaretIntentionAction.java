// Stand-in for IntelliJ Platform's BaseElementAtCaretIntentionAction (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/** An intention on the leaf element at the caret. */
public abstract class BaseElementAtCaretIntentionAction implements IntentionAction {
  private String myText = "";

  @NotNull
  @Override
  public String getText() {
    return myText;
  }

  protected void setText(@NotNull String text) {
    myText = text;
  }

  @Override
  public final boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    // This stub looks only at the leaf at the caret offset, while the platform class also tries
    // the leaf just before the caret when that one does not qualify.
    PsiElement element = file == null || editor == null ? null : file.findElementAt(editor.getCaretModel().getOffset());
    return element != null && isAvailable(project, editor, element);
  }

  public abstract boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element);

  @Override
  public final void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    if (element != null) invoke(project, editor, element);
  }

  public abstract void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException;

  @Override
  public boolean startInWriteAction() {
    return true;
  }
}
