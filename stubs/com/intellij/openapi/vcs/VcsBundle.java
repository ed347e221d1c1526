// Stand-in for IntelliJ Platform's VcsBundle (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs;

import org.jetbrains.annotations.NotNull;

public class VcsBundle {
    public static String message(@NotNull String key, Object... params) {
        // Every other key comes back as itself, parameters ignored; the platform bundle looks up
        // its text.
        return "vcs.console.toolwindow.display.name".equals(key) ? "Console" : key;
    }
}
