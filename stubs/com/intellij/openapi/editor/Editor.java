// Stand-in for IntelliJ Platform's Editor (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Editor {
  @NotNull
  Document getDocument();

  @NotNull
  CaretModel getCaretModel();

  @Nullable
  Project getProject();

  @NotNull
  ScrollingModel getScrollingModel();

  @NotNull
  SelectionModel getSelectionModel();

  @NotNull
  JComponent getComponent();

  @NotNull
  EditorSettings getSettings();
}
