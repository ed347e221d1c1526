// Stand-in for IntelliJ Platform's TreeUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.util.ui.tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

public final class TreeUtil {
    private TreeUtil() {
    }

    /** Expands the rows down to the given depth. */
    public static void expand(@NotNull JTree tree, int levels) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            TreePath path = tree.getPathForRow(row);
            if (path.getPathCount() <= levels) tree.expandRow(row);
        }
    }

    @NotNull
    public static TreePath getPathFromRoot(@NotNull TreeNode node) {
        return new TreePath(((DefaultMutableTreeNode) node).getPath());
    }

    /**
     * requestFocus and center are ignored; the platform honors both.
     */
    public static void selectInTree(DefaultMutableTreeNode node, boolean requestFocus, @NotNull JTree tree, boolean center) {
        TreePath path = new TreePath(node.getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }
}
