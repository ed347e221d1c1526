// Stand-in for IntelliJ Platform's JBTableRowRenderer (not in the core jar): only the members this plug-in calls.
package com.intellij.util.ui.table;

import javax.swing.JComponent;
import javax.swing.JTable;

public interface JBTableRowRenderer {
    JComponent getRowRendererComponent(JTable table, int row, boolean selected, boolean focused);
}
