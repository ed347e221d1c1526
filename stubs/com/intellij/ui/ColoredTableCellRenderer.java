// Stand-in for IntelliJ Platform's ColoredTableCellRenderer (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public abstract class ColoredTableCellRenderer extends SimpleColoredComponent implements TableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
        clear();
        customizeCellRenderer(table, value, selected, hasFocus, row, column);
        return this;
    }

    protected abstract void customizeCellRenderer(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column);
}
