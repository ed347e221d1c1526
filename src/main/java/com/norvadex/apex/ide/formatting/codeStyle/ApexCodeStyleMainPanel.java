/*
 * Builds the tabbed code style settings panel for ApexLanguage, then adds an extra tab for each
 * registered provider of that language that has no settings page of its own.
 */
package com.norvadex.apex.ide.formatting.codeStyle;

import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.norvadex.apex.ApexLanguage;

public class ApexCodeStyleMainPanel extends TabbedLanguageCodeStylePanel {
  protected ApexCodeStyleMainPanel(CodeStyleSettings currentSettings, CodeStyleSettings settings) {
    super(ApexLanguage.INSTANCE, currentSettings, settings);
  }

  @Override
  protected void initTabs(CodeStyleSettings settings) {
    super.initTabs(settings);
    // Providers that report hasSettingsPage() already get a separate page, so only the rest are
    // embedded here as tabs; providers for other languages are skipped by the identity check on
    // ApexLanguage.INSTANCE.
    for (CodeStyleSettingsProvider codeStyleSettingsProvider : CodeStyleSettingsProvider.EXTENSION_POINT_NAME.getExtensionList()) {
      if (codeStyleSettingsProvider.getLanguage() == ApexLanguage.INSTANCE) {
        if (!codeStyleSettingsProvider.hasSettingsPage()) {
          createTab(codeStyleSettingsProvider);
        }
      }
    }
  }
}
