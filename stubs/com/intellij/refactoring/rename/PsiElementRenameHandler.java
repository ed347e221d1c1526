// Stand-in for IntelliJ Platform's PsiElementRenameHandler (not in the core jar): only the members this plug-in calls.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiElementRenameHandler {
  /** Whether the element can be renamed: a named element that may be written. */
  public static boolean canRename(@NotNull Project project, @Nullable Editor editor, @Nullable PsiElement element) {
    return element instanceof PsiNamedElement && element.isWritable();
  }
}
