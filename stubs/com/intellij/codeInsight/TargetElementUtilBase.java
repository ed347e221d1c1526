// Stand-in for IntelliJ Platform's TargetElementUtilBase (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TargetElementUtilBase {
  /** The reference at the offset of the editor's file. */
  @Nullable
  public static PsiReference findReference(@NotNull Editor editor, int offset) {
    PsiFile file = editor.getProject() == null ? null : PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());
    return file == null ? null : file.findReferenceAt(offset);
  }
}
