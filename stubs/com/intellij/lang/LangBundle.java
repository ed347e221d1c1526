// Stand-in for IntelliJ Platform's LangBundle (not in the core jar): only the members this plug-in calls.
package com.intellij.lang;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class LangBundle {
    private static final Map<String, String> MESSAGES = Collections.singletonMap("incorrect.name", "Incorrect name");

    public static String message(@NotNull String key, Object... params) {
        // Only "incorrect.name" is known here; the platform's bundle has all its messages.
        String pattern = MESSAGES.get(key);
        return pattern == null ? key : MessageFormat.format(pattern, params);
    }
}
