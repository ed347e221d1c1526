// Stand-in for IntelliJ Platform's HTML language (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.html;

import com.intellij.lang.xml.XMLLanguage;

public class HTMLLanguage extends XMLLanguage {
  public static final HTMLLanguage INSTANCE = new HTMLLanguage();

  private HTMLLanguage() {
    super(XMLLanguage.INSTANCE, "HTML", "text/html");
  }
}
