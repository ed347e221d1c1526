// Stand-in for IntelliJ Platform's CheckboxTree (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import com.intellij.ui.treeStructure.Tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A tree of check box nodes. */
public class CheckboxTree extends Tree {
    public CheckboxTree(@NotNull CheckboxTreeCellRenderer cellRenderer, @Nullable CheckedTreeNode root) {
        super(root);
        setCellRenderer(cellRenderer);
        installSpeedSearch();
    }

    /**
     * This is empty here, so the tree gets no speed search, while the platform's tree installs
     * one.
     */
    protected void installSpeedSearch() {
    }

    private final List<CheckboxTreeListener> myCheckboxTreeListeners = new ArrayList<>();

    public void addCheckboxTreeListener(@NotNull CheckboxTreeListener listener) {
        myCheckboxTreeListeners.add(listener);
    }

    /** Checks or unchecks the node and what lies under it, telling the listeners of each node. */
    public void setNodeState(@NotNull CheckedTreeNode node, boolean checked) {
        node.setChecked(checked);
        for (CheckboxTreeListener listener : myCheckboxTreeListeners) listener.nodeStateChanged(node);
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getChildAt(i) instanceof CheckedTreeNode) setNodeState((CheckedTreeNode) node.getChildAt(i), checked);
        }
    }

    /** The selected nodes of the type that the filter accepts. */
    @SuppressWarnings("unchecked")
    public <T> T[] getSelectedNodes(Class<T> nodeType, @Nullable NodeFilter<T> filter) {
        List<T> nodes = new ArrayList<>();
        TreePath[] paths = getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                Object node = path.getLastPathComponent();
                if (nodeType.isInstance(node) && (filter == null || filter.accept(nodeType.cast(node)))) nodes.add(nodeType.cast(node));
            }
        }
        return nodes.toArray((T[]) java.lang.reflect.Array.newInstance(nodeType, nodes.size()));
    }

    public interface NodeFilter<T> {
        boolean accept(T node);
    }

    /** Renders a node as its check box and the text the subclass appends. */
    public static class CheckboxTreeCellRenderer extends JPanel implements TreeCellRenderer {
        private final JCheckBox myCheckbox = new JCheckBox();
        private final ColoredTreeCellRenderer myTextRenderer = new ColoredTreeCellRenderer();

        public CheckboxTreeCellRenderer() {
            super(new BorderLayout());
            add(myCheckbox, BorderLayout.WEST);
            add(myTextRenderer, BorderLayout.CENTER);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            myTextRenderer.setText(null);
            if (value instanceof CheckedTreeNode) myCheckbox.setSelected(((CheckedTreeNode) value).isChecked());
            customizeRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
            return this;
        }

        public void customizeRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        }

        @NotNull
        public ColoredTreeCellRenderer getTextRenderer() {
            return myTextRenderer;
        }
    }
}
