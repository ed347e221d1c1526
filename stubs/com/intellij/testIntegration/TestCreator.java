// Stand-in for IntelliJ Platform's TestCreator (not in the core jar): only the members this plug-in calls.
package com.intellij.testIntegration;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public interface TestCreator {
  boolean isAvailable(Project project, Editor editor, PsiFile file);

  void createTest(Project project, Editor editor, PsiFile file);
}
