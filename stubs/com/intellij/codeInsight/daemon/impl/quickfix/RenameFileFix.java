// Stand-in for IntelliJ Platform's RenameFileFix (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/** Renames the file to the given name. */
public class RenameFileFix implements IntentionAction {
  private final String myNewFileName;

  public RenameFileFix(@NotNull String newFileName) {
    myNewFileName = newFileName;
  }

  @NotNull
  @Override
  public String getText() {
    return "Rename file to '" + myNewFileName + "'";
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return "Rename file";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    return file != null && file.isValid();
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
    file.setName(myNewFileName);
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }
}
