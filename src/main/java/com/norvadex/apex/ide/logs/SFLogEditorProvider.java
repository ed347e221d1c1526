/*
 * Registers the editor used for SFLogVirtualFile instances. accept matches only that type,
 * createEditor wraps the file in an SFLogFileEditor, and the policy hides the platform's default
 * editor for these files. No editor state is kept: readState always returns the shared empty state
 * and writeState writes nothing.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.WeighedFileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class SFLogEditorProvider extends WeighedFileEditorProvider {
  public boolean accept(@NotNull Project project, @NotNull VirtualFile vFile) {
    return vFile instanceof SFLogVirtualFile;
  }

  @NotNull
  public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile vFile) {
    // The cast holds because accept admits only SFLogVirtualFile.
    return new SFLogFileEditor(project, (SFLogVirtualFile) vFile);
  }

  public void disposeEditor(@NotNull FileEditor editor) {
    // Disposing through Disposer also disposes anything registered under the editor.
    Disposer.dispose(editor);
  }

  @NotNull
  public FileEditorState readState(@NotNull Element sourceElement, @NotNull Project project, @NotNull VirtualFile file) {
    return FileEditorState.INSTANCE;
  }

  public void writeState(@NotNull FileEditorState state, @NotNull Project project, @NotNull Element targetElement) {
    
  }

  @NotNull
  public FileEditorPolicy getPolicy() {
    return FileEditorPolicy.HIDE_DEFAULT_EDITOR;
  }

  @NotNull
  public String getEditorTypeId() {
    // The fully qualified class name gives each provider class its own type id.
    return this.getClass().getName();
  }
}
