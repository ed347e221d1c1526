// Stand-in for IntelliJ Platform's Tree (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.treeStructure;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class Tree extends JTree {
    public Tree(TreeNode root) {
        super(root);
    }

    public Tree(TreeModel model) {
        super(model);
    }
}
