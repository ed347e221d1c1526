// Stand-in for IntelliJ Platform's JBPopup (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

public interface JBPopup {
  void showInBestPositionFor(@NotNull Editor editor);
}
