// Stand-in for IntelliJ Platform's SeverityRenderer (not in the core jar): only the members this plug-in calls; no
// icons here.
package com.intellij.profile.codeInspection.ui.table;

import com.intellij.codeHighlighting.HighlightDisplayLevel;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SeverityRenderer {
  @Nullable
  public static Icon getIcon(@NotNull HighlightDisplayLevel level) {
    return null;
  }
}
