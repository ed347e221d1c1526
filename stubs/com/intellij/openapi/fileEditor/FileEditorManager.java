// Stand-in for IntelliJ Platform's FileEditorManager (not in the core jar): only the members this plug-in calls. Keeps
// one editor per opened file of a project; the last one opened is the selected one.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileEditorManager {
  private static final Key<FileEditorManager> KEY = Key.create("FileEditorManager");
  private final Project myProject;
  private final Map<VirtualFile, Editor> myEditors = new LinkedHashMap<>();
  private Editor mySelectedEditor;

  private FileEditorManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static synchronized FileEditorManager getInstance(@NotNull Project project) {
    FileEditorManager manager = project.getUserData(KEY);
    if (manager == null) project.putUserData(KEY, manager = new FileEditorManager(project));
    return manager;
  }

  /** The file's editor (made on first use over its document), selected, with the caret at the descriptor's offset. */
  @Nullable
  public Editor openTextEditor(@NotNull OpenFileDescriptor descriptor, boolean focusEditor) {
    PsiFile file = PsiManager.getInstance(myProject).findFile(descriptor.getFile());
    Document document = file == null ? null : PsiDocumentManager.getInstance(myProject).getDocument(file);
    if (document == null) return null;
    Editor editor = myEditors.computeIfAbsent(descriptor.getFile(), key -> new EditorImpl(document, false, myProject));
    if (descriptor.getOffset() >= 0) editor.getCaretModel().moveToOffset(descriptor.getOffset());
    mySelectedEditor = editor;
    return editor;
  }

  @Nullable
  public Editor getSelectedTextEditor() {
    return mySelectedEditor;
  }
}
