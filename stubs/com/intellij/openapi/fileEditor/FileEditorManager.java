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
    // A descriptor made from line and column has offset -1 and leaves the caret where it was;
    // IntelliJ moves it to that line and column.
    if (descriptor.getOffset() >= 0) editor.getCaretModel().moveToOffset(descriptor.getOffset());
    mySelectedEditor = editor;
    return editor;
  }

  @Nullable
  public Editor getSelectedTextEditor() {
    return mySelectedEditor;
  }

  private final Map<VirtualFile, FileEditor[]> myFileEditors = new LinkedHashMap<>();

  /** Opens the file in the editors of the file editor providers (plugin.xml's fileEditorProvider) that accept it. */
  @NotNull
  public FileEditor[] openFile(@NotNull VirtualFile file, boolean focusEditor) {
    FileEditor[] open = myFileEditors.get(file);
    if (open != null) return open;
    System.out.println("[editor] open " + file.getPath());
    java.util.List<FileEditor> editors = new java.util.ArrayList<>();
    com.intellij.openapi.extensions.ExtensionsArea area = com.intellij.openapi.application.ApplicationManager.getApplication().getExtensionArea();
    if (area.hasExtensionPoint("com.intellij.fileEditorProvider")) {
      for (Object extension : area.getExtensionPoint("com.intellij.fileEditorProvider").getExtensions()) {
        FileEditorProvider provider = (FileEditorProvider) extension;
        if (provider.accept(myProject, file)) editors.add(provider.createEditor(myProject, file));
      }
    }
    FileEditor[] result = editors.toArray(new FileEditor[0]);
    myFileEditors.put(file, result);
    return result;
  }

  /** The editors of every file opened with openFile. */
  @NotNull
  public FileEditor[] getAllEditors() {
    return myFileEditors.values().stream().flatMap(java.util.Arrays::stream).toArray(FileEditor[]::new);
  }
}
