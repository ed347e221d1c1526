/*
 * Hooks Apex into the platform's create-test action by handing both the availability check and the
 * creation to a new ApexCreateTestIntentionAction each time. Both paths therefore behave exactly
 * like that intention.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.testIntegration.TestCreator;
import com.norvadex.apex.ide.intentions.ApexCreateTestIntentionAction;

public class ApexTestCreator implements TestCreator {
  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    final ApexCreateTestIntentionAction action = new ApexCreateTestIntentionAction();
    return action.isAvailable(project, editor, file);
  }

  @Override
  public void createTest(Project project, Editor editor, PsiFile file) {
    final ApexCreateTestIntentionAction action = new ApexCreateTestIntentionAction();
    action.invoke(project, editor, file);
  }
}
