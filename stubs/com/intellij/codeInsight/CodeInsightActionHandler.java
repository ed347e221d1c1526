// Stand-in for IntelliJ Platform's CodeInsightActionHandler (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public interface CodeInsightActionHandler {
  void invoke(Project project, Editor editor, PsiFile file);

  default boolean startInWriteAction() {
    return true;
  }
}
