// Stand-in for IntelliJ Platform's CodeStyleSettings (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CodeStyleSettings {
  public String VISIBILITY = "public";
  public String FIELD_NAME_PREFIX = "";
  public int KEEP_BLANK_LINES_IN_DECLARATIONS = 2;
  private final Map<Language, CommonCodeStyleSettings> myCommonSettings = new HashMap<>();

  @NotNull
  public synchronized CommonCodeStyleSettings getCommonSettings(@NotNull Language language) {
    return myCommonSettings.computeIfAbsent(language, CommonCodeStyleSettings::new);
  }
}
