// Stand-in for IntelliJ Platform's ChangeListManagerGate (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

public interface ChangeListManagerGate {
}
