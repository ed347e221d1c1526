// Stand-in for IntelliJ Platform's ListTableModel (not in the core jar): only the members this plug-in calls.
package com.intellij.util.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.NotNull;

/** Table rows from a list of items, cells from the columns' infos. */
public class ListTableModel<Item> extends AbstractTableModel {
    /**
     * Cells are never editable through a JTable here, because isCellEditable is left as
     * AbstractTableModel's false. IntelliJ's ListTableModel instead asks the column's ColumnInfo,
     * so setValueAt below runs only when called directly.
     */
    private final ColumnInfo[] myColumnInfos;
    private List<Item> myItems = new ArrayList<>();

    public ListTableModel(ColumnInfo... columnInfos) {
        myColumnInfos = columnInfos;
    }

    public void setItems(@NotNull List<Item> items) {
        myItems = new ArrayList<>(items);
        fireTableDataChanged();
    }

    @NotNull
    public List<Item> getItems() {
        return new ArrayList<>(myItems);
    }

    public Item getItem(int index) {
        return myItems.get(index);
    }

    public int indexOf(Item item) {
        return myItems.indexOf(item);
    }

    public ColumnInfo[] getColumnInfos() {
        return myColumnInfos;
    }

    @Override
    public int getRowCount() {
        return myItems.size();
    }

    @Override
    public int getColumnCount() {
        return myColumnInfos.length;
    }

    @Override
    public String getColumnName(int column) {
        return myColumnInfos[column].getName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return myColumnInfos[column].getColumnClass();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setValueAt(Object value, int row, int column) {
        myColumnInfos[column].setValue(myItems.get(row), value);
        fireTableCellUpdated(row, column);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getValueAt(int row, int column) {
        return myColumnInfos[column].valueOf(myItems.get(row));
    }
}
