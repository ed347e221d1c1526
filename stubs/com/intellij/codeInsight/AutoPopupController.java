// Stand-in for IntelliJ Platform's AutoPopupController (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The host has no lookup popup: a request for one is printed. */
public class AutoPopupController {
  private static final AutoPopupController INSTANCE = new AutoPopupController();

  public static AutoPopupController getInstance(@NotNull Project project) {
    return INSTANCE;
  }

  public void autoPopupMemberLookup(@NotNull Editor editor, @Nullable Condition<? super PsiFile> condition) {
    // The condition is ignored.
    System.out.println("[popup] member lookup at " + editor.getCaretModel().getOffset());
  }
}
