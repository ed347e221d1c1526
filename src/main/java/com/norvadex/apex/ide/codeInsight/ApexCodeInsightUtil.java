package com.norvadex.apex.ide.codeInsight;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editor helpers for code insight actions that change a file and go on editing it.
 */
public class ApexCodeInsightUtil {

  /**
   * Opens the file in an editor with the caret on the element (at the file's start when there is none),
   * after the pending PSI changes have reached the document.
   */
  @Nullable
  public static Editor positionCursor(@NotNull Project project, @NotNull PsiFile targetFile, @Nullable PsiElement element) {
    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
    Document document = documentManager.getDocument(targetFile);
    if (document != null) {
      // Pending PSI changes are applied to the document first, so the offset matches the text the
      // editor shows.
      documentManager.doPostponedOperationsAndUnblockDocument(document);
    }
    // A null element puts the caret at offset 0.
    int offset = element == null ? 0 : element.getTextRange().getStartOffset();
    // Focus moves to the editor. Null when no text editor opens for the file.
    return FileEditorManager.getInstance(project)
      .openTextEditor(new OpenFileDescriptor(project, targetFile.getVirtualFile(), offset), true);
  }
}
