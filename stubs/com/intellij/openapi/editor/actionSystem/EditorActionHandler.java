// Stand-in for IntelliJ Platform's EditorActionHandler (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EditorActionHandler {
  public final void execute(@NotNull Editor editor, @Nullable Caret caret, DataContext dataContext) {
    doExecute(editor, caret, dataContext);
  }

  protected abstract void doExecute(@NotNull Editor editor, @Nullable Caret caret, DataContext dataContext);
}
