// Stand-in for IntelliJ Platform's IdeBundle (not in the core jar): only the keys this plug-in reads.
package com.intellij.ide;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class IdeBundle {
    private static final Map<String, String> MESSAGES =
            Collections.singletonMap("go.to.class.dumb.mode.message", "Navigation is not available while indices are built");

    public static String message(@NotNull String key, Object... params) {
        String pattern = MESSAGES.get(key);
        return pattern == null ? key : MessageFormat.format(pattern, params);
    }
}
