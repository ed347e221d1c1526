// Stand-in for IntelliJ Platform's ListUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;

public class ListUtil {
    /** Removes the selected items from a list whose model is a CollectionListModel. */
    public static <T> List<T> removeSelectedItems(JList<T> list) {
        List<T> removed = new ArrayList<>(list.getSelectedValuesList());
        ListModel<T> model = list.getModel();
        if (model instanceof CollectionListModel) {
            for (T item : removed) ((CollectionListModel<T>) model).remove(item);
        }
        return removed;
    }
}
