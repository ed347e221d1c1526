// Stand-in for IntelliJ Platform's TabbedLanguageCodeStylePanel (not in the core jar): only the members this plug-in calls or overrides.
package com.intellij.application.options;

import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;

import java.util.ArrayList;
import java.util.List;

/** The code style page of a language: its standard tabs, plus one per extra settings provider. */
public abstract class TabbedLanguageCodeStylePanel extends CodeStyleAbstractPanel {
  private final Language myLanguage;
  private final List<CodeStyleSettingsProvider> myExtraTabs = new ArrayList<>();

  protected TabbedLanguageCodeStylePanel(Language language, CodeStyleSettings currentSettings, CodeStyleSettings settings) {
    super(settings);
    myLanguage = language;
  }

  /**
   * Empty here; the platform adds the standard tabs.
   */
  protected void initTabs(CodeStyleSettings settings) {
  }

  protected void createTab(CodeStyleSettingsProvider provider) {
    myExtraTabs.add(provider);
  }
}
