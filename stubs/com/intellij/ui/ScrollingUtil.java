// Stand-in for IntelliJ Platform's ScrollingUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import javax.swing.JTable;

public class ScrollingUtil {
    public static void ensureIndexIsVisible(JTable table, int index, int moveDirection) {
        if (index >= 0 && index < table.getRowCount()) table.scrollRectToVisible(table.getCellRect(index, 0, true));
    }
}
