// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript;

import org.jetbrains.annotations.NotNull;

public class JSBundle {
  /** The JavaScript plug-in's messages this plug-in compares with: the type text of a name with several definitions. */
  @NotNull
  public static String message(@NotNull String key) {
    // Knows one key; the platform's bundle has all.
    return key.equals("javascript.completion.several.definitions") ? "several definitions" : key;
  }
}
