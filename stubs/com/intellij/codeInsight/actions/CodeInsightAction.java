// Stand-in for IntelliJ Platform's CodeInsightAction (not in the core jar): performing it runs its handler on the data context's editor and file
// when the action is valid there, in a command, and in a write action where the handler asks for one.
package com.intellij.codeInsight.actions;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

public abstract class CodeInsightAction extends AnAction {
  protected abstract CodeInsightActionHandler getHandler();

  protected boolean isValidForFile(Project project, Editor editor, PsiFile file) {
    return true;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    Project project = e.getProject();
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    if (project == null || editor == null) return;
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    if (file == null || !isValidForFile(project, editor, file)) return;
    CodeInsightActionHandler handler = getHandler();
    // the handler runs in a command, as the IDE runs it
    com.intellij.openapi.command.CommandProcessor.getInstance().executeCommand(project, () -> {
      if (handler.startInWriteAction()) {
        ApplicationManager.getApplication().runWriteAction(() -> handler.invoke(project, editor, file));
      }
      else {
        handler.invoke(project, editor, file);
      }
    }, null, null);
  }
}
