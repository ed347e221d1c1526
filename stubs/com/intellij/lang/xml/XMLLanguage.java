// Stand-in for IntelliJ Platform's XML language (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.xml;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public class XMLLanguage extends Language {
  public static final XMLLanguage INSTANCE = new XMLLanguage();

  private XMLLanguage() {
    super("XML", "application/xml", "text/xml");
  }

  protected XMLLanguage(@NotNull Language baseLanguage, @NotNull String id, String... mimeTypes) {
    super(baseLanguage, id, mimeTypes);
  }
}
