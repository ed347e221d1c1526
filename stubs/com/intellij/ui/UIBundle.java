// Stand-in for IntelliJ Platform's UIBundle (not in the core jar): only the keys this plug-in reads.
package com.intellij.ui;

import java.text.MessageFormat;

public class UIBundle {
  public static String message(String key, Object... params) {
    String pattern = "file.chooser.default.title".equals(key) ? "Select Path" : key;
    return MessageFormat.format(pattern, params);
  }
}
