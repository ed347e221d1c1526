// Stand-in for IntelliJ Platform's PsiUtilBase (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiUtilBase extends PsiUtilCore {
  /** The selected editor, if it shows the element's file. */
  @Nullable
  public static Editor findEditor(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    // Only the one selected text editor counts here, where IntelliJ takes the editor selected for
    // the element's own file.
    Editor editor = FileEditorManager.getInstance(element.getProject()).getSelectedTextEditor();
    if (file == null || editor == null) return null;
    return editor.getDocument() == PsiDocumentManager.getInstance(element.getProject()).getDocument(file.getOriginalFile()) ? editor : null;
  }

  @Nullable
  public static PsiFile getPsiFileInEditor(@NotNull Editor editor, @NotNull Project project) {
    return PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
  }
}
