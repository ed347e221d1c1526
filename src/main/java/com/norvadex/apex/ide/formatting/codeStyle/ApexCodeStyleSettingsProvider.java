/*
 * Registers Apex code style with the IDE settings. It builds the settings page, whose panel is
 * ApexCodeStyleMainPanel, and supplies one ApexCodeStyleSettings object for each settings
 * container it is given. The page's display name comes from ApexBundle.
 */
package com.norvadex.apex.ide.formatting.codeStyle;

import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.lang.Language;
import com.intellij.openapi.options.Configurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ApexLanguage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexCodeStyleSettingsProvider extends CodeStyleSettingsProvider {

  @NotNull
  @Override
  public Configurable createSettingsPage(CodeStyleSettings settings, CodeStyleSettings originalSettings) {
    return new CodeStyleAbstractConfigurable(settings, originalSettings, getConfigurableDisplayName()) {
      @Override
      protected CodeStyleAbstractPanel createPanel(CodeStyleSettings settings) {
        // Passes the configurable's current settings plus the settings handed to createPanel, in
        // the order the ApexCodeStyleMainPanel constructor forwards them to its base panel.
        return new ApexCodeStyleMainPanel(getCurrentSettings(), settings);
      }

      @Nullable
      @Override
      public String getHelpTopic() {
        // Returning null leaves the page without a help topic.
        return null;
      }
    };
  }

  @Nullable
  @Override
  public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
    // Called with a settings container, so each container gets its own ApexCodeStyleSettings
    // instance.
    return new ApexCodeStyleSettings(settings);
  }

  @Nullable
  @Override
  public Language getLanguage() {
    return ApexLanguage.INSTANCE;
  }

  @Nullable
  @Override
  public String getConfigurableDisplayName() {
    return ApexBundle.getText("ApexCodeStyleSettingsProvider.configurable.display.name");
  }
}
