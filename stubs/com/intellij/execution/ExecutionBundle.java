// Stand-in for IntelliJ Platform's ExecutionBundle (not in the core jar): only the keys this plug-in reads.
package com.intellij.execution;

import java.text.MessageFormat;

public class ExecutionBundle {
  public static String message(String key, Object... params) {
    String pattern;
    switch (key) {
      case "run.configuration.configuration.tab.title": pattern = "Configuration"; break;
      case "default.junit.config.name.all.in.module": pattern = "All in {0}"; break;
      default: pattern = key;
    }
    return MessageFormat.format(pattern, params);
  }
}
