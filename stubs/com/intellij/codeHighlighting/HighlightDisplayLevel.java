// Stand-in for IntelliJ Platform's HighlightDisplayLevel (not in the core jar): only the members this plug-in calls.
package com.intellij.codeHighlighting;

import com.intellij.lang.annotation.HighlightSeverity;

import org.jetbrains.annotations.NotNull;

public class HighlightDisplayLevel {
  private final HighlightSeverity mySeverity;

  private HighlightDisplayLevel(@NotNull HighlightSeverity severity) {
    mySeverity = severity;
  }

  @NotNull
  public static HighlightDisplayLevel find(@NotNull HighlightSeverity severity) {
    // Never null here, unlike the platform.
    return new HighlightDisplayLevel(severity);
  }

  @NotNull
  public HighlightSeverity getSeverity() {
    return mySeverity;
  }
}
