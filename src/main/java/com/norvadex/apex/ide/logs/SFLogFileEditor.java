/*
 * A read-only editor for a debug log file. Its only UI is an SFLogFileEditorContentPanel, built in
 * the constructor from the project, this editor and the log file. It takes its validity from the
 * log file, never reports changes, and keeps no state or user data. It returns null for the
 * focused component, location, background highlighter and structure view.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFLogFileEditor implements FileEditor {
  @NonNls
  private static final String DEBUG_LOG_EDITOR_NAME = "Debug Log";
  private final SFLogFileEditorContentPanel myContentPanel;
  private final SFLogVirtualFile myLogFile;

  public SFLogFileEditor(@NotNull Project project, @NotNull SFLogVirtualFile logFile) {
    myLogFile = logFile;
    // The panel is given this editor as well as the file.
    this.myContentPanel = new SFLogFileEditorContentPanel(project, this, logFile);
  }

  @NotNull
  public JComponent getComponent() {
    return this.myContentPanel;
  }

  @Nullable
  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  @NotNull
  public String getName() {
    return DEBUG_LOG_EDITOR_NAME;
  }

  public boolean isValid() {
    // The editor stays valid only as long as the virtual file does.
    return myLogFile.isValid();
  }

  @NotNull
  public FileEditorState getState(@NotNull FileEditorStateLevel level) {
    // Returns the shared empty state at every level, matching the provider's readState.
    return FileEditorState.INSTANCE;
  }

  public void setState(@NotNull FileEditorState state) {
    
  }

  public boolean isModified() {
    // Always false, since the editor never changes the log.
    return false;
  }

  public void selectNotify() {}

  public void deselectNotify() {}

  public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {}

  public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {}

  @Nullable
  public BackgroundEditorHighlighter getBackgroundHighlighter() {
    return null;
  }

  @Nullable
  public FileEditorLocation getCurrentLocation() {
    return null;
  }

  @Nullable
  public StructureViewBuilder getStructureViewBuilder() {
    return null;
  }

  public void dispose() {
    
  }

  @Nullable
  public <T> T getUserData(@NotNull Key<T> key) {
    // No user data is stored: this returns null for every key, and putUserData discards its value.
    return null;
  }

  public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
    
  }
}
