// Stand-in for IntelliJ Platform's EditorHelper (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorHelper {
  /** Opens the element's file with the caret at the element. */
  @Nullable
  public static Editor openInEditor(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (file == null || file.getVirtualFile() == null) return null;
    return FileEditorManager.getInstance(element.getProject())
      .openTextEditor(new OpenFileDescriptor(element.getProject(), file.getVirtualFile(), element.getTextOffset()), true);
  }
}
