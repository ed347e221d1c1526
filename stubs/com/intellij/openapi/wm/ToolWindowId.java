// Stand-in for IntelliJ Platform's ToolWindowId (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.wm;

public interface ToolWindowId {
    String VCS = "Version Control";
}
