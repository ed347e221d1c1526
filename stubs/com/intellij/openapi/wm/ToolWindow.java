// Stand-in for IntelliJ Platform's ToolWindow (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.wm;

public interface ToolWindow {
    void activate(Runnable runnable);
}
