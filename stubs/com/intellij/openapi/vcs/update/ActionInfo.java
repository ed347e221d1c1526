// Stand-in for IntelliJ Platform's ActionInfo (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.update;

public interface ActionInfo {
    ActionInfo UPDATE = new ActionInfo() {
    };
}
