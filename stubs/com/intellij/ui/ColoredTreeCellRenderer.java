// Stand-in for IntelliJ Platform's ColoredTreeCellRenderer (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import org.jetbrains.annotations.NotNull;

/** A tree cell renderer built up from text fragments. */
public class ColoredTreeCellRenderer extends JLabel implements TreeCellRenderer {
    /** Fills the renderer for the node: what it appends is its text. */
    public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        setText(null);
        setIcon(null);
        customizeCellRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
        return this;
    }

    @NotNull
    public ColoredTreeCellRenderer append(@NotNull String fragment) {
        return append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }

    @NotNull
    public ColoredTreeCellRenderer append(@NotNull String fragment, @NotNull SimpleTextAttributes attributes) {
        setText(getText() == null ? fragment : getText() + fragment);
        return this;
    }
}
