// Stand-in for IntelliJ Platform's CSS plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.css;

import com.intellij.lang.Language;

public class CSSLanguage extends Language {
  public static final CSSLanguage INSTANCE = new CSSLanguage();

  private CSSLanguage() {
    super("CSS", "text/css");
  }
}
