// Stand-in for IntelliJ Platform's BrowserLauncher (not in the core jar): only the members this plug-in calls;
// there is no browser here, so the page to open is printed.
package com.intellij.ide.browsers;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BrowserLauncher {
    private static final BrowserLauncher ourInstance = new BrowserLauncher();

    public static BrowserLauncher getInstance() {
        return ourInstance;
    }

    public void browse(@NotNull String url, @Nullable WebBrowser browser, @Nullable Project project) {
        System.out.println("[browser] " + url);
    }
}
