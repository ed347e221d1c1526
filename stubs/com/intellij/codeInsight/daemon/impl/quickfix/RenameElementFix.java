// Stand-in for IntelliJ Platform's RenameElementFix (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Renames an element to the given name (with no name given, it offers the rename but has no name to set). */
public class RenameElementFix implements IntentionAction {
  private final PsiNamedElement myElement;
  private final String myNewName;

  public RenameElementFix(@NotNull PsiNamedElement element) {
    this(element, null);
  }

  public RenameElementFix(@NotNull PsiNamedElement element, @Nullable String newName) {
    myElement = element;
    myNewName = newName;
  }

  @NotNull
  @Override
  public String getText() {
    return myNewName == null ? "Rename '" + myElement.getName() + "'" : "Rename '" + myElement.getName() + "' to '" + myNewName + "'";
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return "Rename";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    return myElement.isValid();
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
    // With no name given this does nothing; the platform's fix opens the rename dialog instead.
    if (myNewName != null) myElement.setName(myNewName);
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }
}
