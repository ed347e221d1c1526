// Stand-in for IntelliJ Platform's DefaultTreeExpander (not in the core jar): only the members this plug-in calls.
package com.intellij.ide;

import javax.swing.JTree;

/** Expands and collapses every row of a tree. */
public class DefaultTreeExpander implements TreeExpander {
    private final JTree myTree;

    public DefaultTreeExpander(JTree tree) {
        myTree = tree;
    }

    @Override
    public void expandAll() {
        for (int row = 0; row < myTree.getRowCount(); row++) myTree.expandRow(row);
    }

    @Override
    public void collapseAll() {
        for (int row = myTree.getRowCount() - 1; row > 0; row--) myTree.collapseRow(row);
    }
}
