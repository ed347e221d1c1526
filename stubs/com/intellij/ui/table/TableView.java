// Stand-in for IntelliJ Platform's TableView (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.table;

import com.intellij.util.ui.ListTableModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A table of items, one a row. */
public class TableView<Item> extends JBTable {
    public TableView(ListTableModel<Item> model) {
        super(model);
    }

    @SuppressWarnings("unchecked")
    @NotNull
    public ListTableModel<Item> getListTableModel() {
        return (ListTableModel<Item>) getModel();
    }

    @NotNull
    public List<Item> getItems() {
        return getListTableModel().getItems();
    }

    @Nullable
    public Item getSelectedObject() {
        int row = getSelectedRow();
        return row < 0 ? null : getListTableModel().getItem(convertRowIndexToModel(row));
    }
}
