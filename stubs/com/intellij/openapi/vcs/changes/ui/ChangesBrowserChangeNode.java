// Stand-in for IntelliJ Platform's ChangesBrowserChangeNode (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes.ui;

import com.intellij.openapi.vcs.changes.Change;

/** The changes tree's node of one change. */
public class ChangesBrowserChangeNode extends ChangesBrowserNode {
    public ChangesBrowserChangeNode(Change change) {
        super(change);
    }
}
