// Stand-in for IntelliJ Platform's ChangesBrowserChangeNode (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes.ui;

public class ChangesBrowserChangeNode {
}
