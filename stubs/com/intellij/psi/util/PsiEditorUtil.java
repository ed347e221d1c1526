// Stand-in for IntelliJ Platform's PsiEditorUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiEditorUtil {
  /** The editor showing an element's file: the one the file editor manager has selected, unless the host tells another. */
  @Nullable
  Editor findEditorByPsiElement(@NotNull PsiElement element);

  class Service {
    private static PsiEditorUtil ourInstance = element -> {
      com.intellij.openapi.editor.Editor editor = com.intellij.openapi.fileEditor.FileEditorManager.getInstance(element.getProject()).getSelectedTextEditor();
      return editor != null && element.getContainingFile() != null
             && editor.getDocument() == com.intellij.psi.PsiDocumentManager.getInstance(element.getProject()).getDocument(element.getContainingFile()) ? editor : null;
    };

    @NotNull
    public static PsiEditorUtil getInstance() {
      return ourInstance;
    }

    public static void setInstance(@NotNull PsiEditorUtil instance) {
      ourInstance = instance;
    }
  }
}
