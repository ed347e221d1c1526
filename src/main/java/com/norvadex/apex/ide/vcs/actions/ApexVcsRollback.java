/*
 * Action that saves the documents not yet committed to PSI and then opens the platform rollback
 * dialog. The dialog gets the changes of the selected files or, when the selection has none, the
 * whole default change list.
 */
package com.norvadex.apex.ide.vcs.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ui.RollbackChangesDialog;

import java.util.List;

public class ApexVcsRollback extends AnAction {

  public void actionPerformed(AnActionEvent e) {
    Project project = e.getProject();
    // Each uncommitted document is written to disk first, so its edits are part of the changes the
    // rollback dialog sees.
    for (com.intellij.openapi.editor.Document document : com.intellij.psi.PsiDocumentManager.getInstance(project).getUncommittedDocuments()) FileDocumentManager.getInstance().saveDocument(document);
    ApexVcsActionHandler actionHandler = new ApexVcsActionHandler(e);
    List<Change> changes = actionHandler.getContextFileChanges();
    // Empty covers both no selection and a selection with no pending changes.
    if (changes.isEmpty()) {
      RollbackChangesDialog.rollbackChanges(project, actionHandler.getDefaultChangesList());
    } else {
      RollbackChangesDialog.rollbackChanges(project, changes);
    }
  }
}
