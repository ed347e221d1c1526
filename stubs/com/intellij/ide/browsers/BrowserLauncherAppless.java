// Stand-in for IntelliJ Platform's BrowserLauncherAppless (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.browsers;

public class BrowserLauncherAppless {
    public static boolean canUseSystemDefaultBrowserPolicy() {
        // Always true in this stub; the platform checks whether the system can open a browser.
        return true;
    }
}
