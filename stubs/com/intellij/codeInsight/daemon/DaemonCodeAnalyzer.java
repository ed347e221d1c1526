// Stand-in for IntelliJ Platform's DaemonCodeAnalyzer (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class DaemonCodeAnalyzer {
  private static final DaemonCodeAnalyzer ourInstance = new DaemonCodeAnalyzer();

  @NotNull
  public static DaemonCodeAnalyzer getInstance(Project project) {
    DaemonCodeAnalyzer analyzer = project.getService(DaemonCodeAnalyzer.class);
    return analyzer != null ? analyzer : ourInstance;
  }

  public void updateVisibleHighlighters(@NotNull Editor editor) {
  }
}
