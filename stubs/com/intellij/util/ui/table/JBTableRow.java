// Stand-in for IntelliJ Platform's JBTableRow (not in the core jar): only the members this plug-in calls.
package com.intellij.util.ui.table;

public interface JBTableRow {
    Object getValueAt(int column);
}
