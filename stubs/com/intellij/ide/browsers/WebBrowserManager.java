// Stand-in for IntelliJ Platform's WebBrowserManager (not in the core jar): only the members this plug-in calls;
// the host knows no browsers, so the system's default is used.
package com.intellij.ide.browsers;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebBrowserManager {
    private static final WebBrowserManager ourInstance = new WebBrowserManager();

    public static WebBrowserManager getInstance() {
        return ourInstance;
    }

    @NotNull
    public DefaultBrowserPolicy getDefaultBrowserPolicy() {
        // Fixed in this stub; the platform returns the policy set in its settings.
        return DefaultBrowserPolicy.SYSTEM;
    }

    @Nullable
    public WebBrowser getFirstActiveBrowser() {
        return null;
    }

    @Nullable
    public WebBrowser findBrowserById(@Nullable String idOrName) {
        return null;
    }

    @NotNull
    public List<WebBrowser> getActiveBrowsers() {
        return Collections.emptyList();
    }
}
