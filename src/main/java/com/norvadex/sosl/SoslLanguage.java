package com.norvadex.sosl;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

/** Language for SOSL (Salesforce Object Search Language) */
public class SoslLanguage extends Language {
  @NotNull public static final Language INSTANCE = new SoslLanguage();

  private SoslLanguage() {
    // The language id comes from the resource bundle, so changing that key changes the registered
    // id.
    super(SoslBundle.getText("SOSLLanguage.language.id"));
  }
}
