// Stand-in for IntelliJ Platform's TargetElementUtilBase (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TargetElementUtilBase {
  /** The reference at the offset of the editor's file. */
  @Nullable
  public static PsiReference findReference(@NotNull Editor editor, int offset) {
    PsiFile file = editor.getProject() == null ? null : PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());
    return file == null ? null : file.findReferenceAt(offset);
  }

  /** What the caret stands for: the element the reference at the caret resolves to, or the named element whose name is at the caret. */
  @Nullable
  public static PsiElement findTargetElement(@NotNull Editor editor, int flags) {
    // The flags are ignored here, while the platform uses them to choose which targets it accepts.
    int offset = editor.getCaretModel().getOffset();
    PsiReference reference = findReference(editor, offset);
    if (reference != null) return reference.resolve();
    PsiFile file = editor.getProject() == null ? null : PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());
    PsiElement named = file == null ? null : PsiTreeUtil.getParentOfType(file.findElementAt(offset), PsiNameIdentifierOwner.class);
    return named != null && named.getTextRange().contains(offset) && ((PsiNameIdentifierOwner) named).getNameIdentifier() != null
        && ((PsiNameIdentifierOwner) named).getNameIdentifier().getTextRange().contains(offset) ? named : null;
  }
}
