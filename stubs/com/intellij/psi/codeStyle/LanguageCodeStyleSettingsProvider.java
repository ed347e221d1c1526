// Stand-in for IntelliJ Platform's LanguageCodeStyleSettingsProvider (not in the core jar): only the members this plug-in calls or overrides.
package com.intellij.psi.codeStyle;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.lang.Language;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LanguageCodeStyleSettingsProvider {
  public static final ExtensionPointName<LanguageCodeStyleSettingsProvider> EP_NAME = ExtensionPointName.create("com.intellij.langCodeStyleSettingsProvider");

  public enum SettingsType { SPACING_SETTINGS, BLANK_LINES_SETTINGS, WRAPPING_AND_BRACES_SETTINGS, INDENT_SETTINGS, LANGUAGE_SPECIFIC }

  @NotNull
  public abstract Language getLanguage();

  public abstract String getCodeSample(@NotNull SettingsType settingsType);

  public void customizeSettings(@NotNull CodeStyleSettingsCustomizable consumer, @NotNull SettingsType settingsType) {
  }

  @Nullable
  public IndentOptionsEditor getIndentOptionsEditor() {
    return null;
  }

  public CommonCodeStyleSettings getDefaultCommonSettings() {
    CommonCodeStyleSettings settings = new CommonCodeStyleSettings(getLanguage());
    settings.initIndentOptions();
    return settings;
  }

  /** The provider registered for the language, if any. */
  @Nullable
  public static LanguageCodeStyleSettingsProvider forLanguage(@NotNull Language language) {
    Application application = ApplicationManager.getApplication();
    if (application == null || !application.getExtensionArea().hasExtensionPoint(EP_NAME.getName())) return null;
    for (LanguageCodeStyleSettingsProvider provider : EP_NAME.getExtensionList()) {
      if (provider.getLanguage() == language) return provider;
    }
    return null;
  }
}
