// Stand-in for IntelliJ Platform's JBTable (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.table;

import com.intellij.util.ui.StatusText;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jetbrains.annotations.NotNull;

public class JBTable extends JTable {
    private final StatusText myEmptyText = new StatusText() {
        @Override
        protected boolean isStatusVisible() {
            return isEmpty();
        }
    };
    private boolean myStriped;

    public JBTable(TableModel model) {
        super(model);
    }

    public boolean isEmpty() {
        return getRowCount() == 0;
    }

    @NotNull
    public StatusText getEmptyText() {
        return myEmptyText;
    }

    /**
     * Stored only; rows are not striped here, unlike the platform's table.
     */
    public void setStriped(boolean striped) {
        myStriped = striped;
    }
}
