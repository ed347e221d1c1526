// Stand-in for IntelliJ Platform's MutableCollectionComboBoxModel (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class MutableCollectionComboBoxModel<T> extends DefaultComboBoxModel<T> {
    public MutableCollectionComboBoxModel(List<T> items) {
        for (T item : items) addElement(item);
    }

    @SuppressWarnings("unchecked")
    public T getSelected() {
        return (T) getSelectedItem();
    }

    /** Replaces the items, keeping the selection where it still is one. */
    public void update(List<T> items) {
        Object selected = getSelectedItem();
        removeAllElements();
        for (T item : items) addElement(item);
        if (items.contains(selected)) setSelectedItem(selected);
    }
}
