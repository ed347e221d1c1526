// Stand-in for IntelliJ Platform's ChangesBrowserNode (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/** A node of the changes tree: what it shows and its children. */
public class ChangesBrowserNode {
    private final Object myUserObject;
    private final List<ChangesBrowserNode> myChildren = new ArrayList<>();

    public ChangesBrowserNode(Object userObject) {
        myUserObject = userObject;
    }

    public Object getUserObject() {
        return myUserObject;
    }

    public Enumeration<ChangesBrowserNode> children() {
        return Collections.enumeration(myChildren);
    }

    public void add(ChangesBrowserNode child) {
        myChildren.add(child);
    }
}
