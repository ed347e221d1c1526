// Stand-in for IntelliJ Platform's CodeStyleSettingsManager (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One set of settings, the defaults, for every project. */
public class CodeStyleSettingsManager {
  private static final CodeStyleSettings ourSettings = new CodeStyleSettings();

  @NotNull
  public static CodeStyleSettings getSettings(@Nullable Project project) {
    return ourSettings;
  }
}
