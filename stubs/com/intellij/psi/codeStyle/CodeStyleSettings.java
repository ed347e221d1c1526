// Stand-in for IntelliJ Platform's CodeStyleSettings (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CodeStyleSettings {
  public String VISIBILITY = "public";
  public String FIELD_NAME_PREFIX = "";
  public String LOCAL_VARIABLE_NAME_PREFIX = "";
  public String LOCAL_VARIABLE_NAME_SUFFIX = "";
  public boolean PREFER_LONGER_NAMES = true;
  public boolean GENERATE_FINAL_LOCALS = false;
  public int KEEP_BLANK_LINES_IN_DECLARATIONS = 2;
  public int RIGHT_MARGIN = 120;
  private final Map<Language, CommonCodeStyleSettings> myCommonSettings = new HashMap<>();

  @NotNull
  public synchronized CommonCodeStyleSettings getCommonSettings(@NotNull Language language) {
    return myCommonSettings.computeIfAbsent(language, key -> {
      // the language's own defaults, where a provider gives them
      LanguageCodeStyleSettingsProvider provider = LanguageCodeStyleSettingsProvider.forLanguage(key);
      CommonCodeStyleSettings settings = provider != null ? provider.getDefaultCommonSettings() : new CommonCodeStyleSettings(key);
      settings.setRootSettings(this);
      return settings;
    });
  }

  public int getRightMargin(@NotNull Language language) {
    int margin = getCommonSettings(language).RIGHT_MARGIN;
    return margin > 0 ? margin : RIGHT_MARGIN;
  }
}
