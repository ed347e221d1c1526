// Stand-in for IntelliJ Platform's CodeInsightBundle (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CodeInsightBundle {
    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put("parameter.info.no.parameters", "<no parameters>");
    }

    public static String message(@NotNull String key, Object... params) {
        String pattern = MESSAGES.get(key);
        return pattern == null ? key : MessageFormat.format(pattern, params);
    }
}
