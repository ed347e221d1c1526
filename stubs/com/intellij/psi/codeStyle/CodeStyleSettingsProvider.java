// Stand-in for IntelliJ Platform's CodeStyleSettingsProvider (not in the core jar): only the members this plug-in calls or overrides.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.Configurable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CodeStyleSettingsProvider {
  public static final ExtensionPointName<CodeStyleSettingsProvider> EXTENSION_POINT_NAME = ExtensionPointName.create("com.intellij.codeStyleSettingsProvider");

  @NotNull
  public abstract Configurable createSettingsPage(CodeStyleSettings settings, CodeStyleSettings originalSettings);

  @Nullable
  public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
    return null;
  }

  @Nullable
  public Language getLanguage() {
    return null;
  }

  @Nullable
  public String getConfigurableDisplayName() {
    return null;
  }

  public boolean hasSettingsPage() {
    return true;
  }
}
