// Stand-in for IntelliJ Platform's HintManager (not in the core jar): only the members this plug-in calls; a hint prints
// to the console.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

public class HintManager {
  private static final HintManager ourInstance = new HintManager();

  @NotNull
  public static HintManager getInstance() {
    return ourInstance;
  }

  public void showErrorHint(@NotNull Editor editor, @NotNull String text) {
    System.out.println("[hint] " + text);
  }
}
