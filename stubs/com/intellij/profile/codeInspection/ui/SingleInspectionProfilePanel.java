// Stand-in for IntelliJ Platform's SingleInspectionProfilePanel (not in the core jar): only the members this plug-in calls.
package com.intellij.profile.codeInspection.ui;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

public class SingleInspectionProfilePanel {
  @NotNull
  public static String renderSeverity(@NotNull HighlightSeverity severity) {
    return StringUtil.capitalizeWords(StringUtil.toLowerCase(severity.getName()), true);
  }
}
