// Stand-in for IntelliJ Platform's LoadingNode (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.NotNull;

/** The placeholder child of a node whose children are still loading. */
public class LoadingNode extends DefaultMutableTreeNode {
    public LoadingNode() {
        super(getText());
    }

    @NotNull
    public static String getText() {
        return "loading...";
    }
}
