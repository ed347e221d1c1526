// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript;

import com.intellij.lang.Language;

public class JavaScriptSupportLoader {
  /** ECMAScript 5 as this stand-in parses it: the plain JavaScript language. */
  public static final Language JAVASCRIPT_1_5 = JavascriptLanguage.INSTANCE;
}
