// Stand-in for IntelliJ Platform's RefactoringBundle (not in the core jar): only the members and keys this plug-in uses.
package com.intellij.refactoring;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves message keys against a fixed in-code table filled in by MessageFormat, and reads no
 * resource file as the platform's bundle does. In this stub a key outside the table comes back as
 * the key itself.
 */
public class RefactoringBundle {
  private static final Map<String, String> ourMessages = new HashMap<>();

  static {
    ourMessages.put("introduce.variable.title", "Introduce Variable");
    ourMessages.put("introduce.constant.title", "Introduce Constant");
    ourMessages.put("changeSignature.wrong.return.type", "Wrong return type: {0}");
    ourMessages.put("changeSignature.no.return.type", "Return type is not specified");
    ourMessages.put("changeSignature.wrong.type.for.parameter", "Wrong type ''{0}'' for parameter {1}");
    ourMessages.put("changeSignature.no.type.for.parameter", "No type specified for parameter {0}");
    ourMessages.put("error.wrong.caret.position.method.or.class.name", "The caret should be positioned at the name of the method or class");
    ourMessages.put("inner.class.0.is.already.defined.in.class.1", "Inner class {0} is already defined in class {1}");
    ourMessages.put("class.0.already.exists", "Class {0} already exists");
  }

  @NotNull
  public static String message(@NotNull String key, Object... params) {
    String pattern = ourMessages.get(key);
    return pattern == null ? key : MessageFormat.format(pattern, params);
  }
}
