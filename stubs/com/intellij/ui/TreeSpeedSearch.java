// Stand-in for IntelliJ Platform's TreeSpeedSearch (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import com.intellij.util.containers.Convertor;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** Type-to-find in a tree. */
public class TreeSpeedSearch {
    public static final Convertor<TreePath, String> NODE_DESCRIPTOR_TOSTRING = path -> String.valueOf(path.getLastPathComponent());

    /**
     * Installs no search here, unlike the platform.
     */
    public TreeSpeedSearch(JTree tree, Convertor<TreePath, String> toString, boolean canExpand) {
    }

    public void setComparator(SpeedSearchComparator comparator) {
    }
}
