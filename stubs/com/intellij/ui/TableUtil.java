// Stand-in for IntelliJ Platform's TableUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import javax.swing.JTable;

public class TableUtil {
    public static void selectRows(JTable table, int[] viewRows) {
        table.clearSelection();
        for (int row : viewRows) {
            if (row >= 0 && row < table.getRowCount()) table.addRowSelectionInterval(row, row);
        }
    }
}
