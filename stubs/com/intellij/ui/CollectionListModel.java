// Stand-in for IntelliJ Platform's CollectionListModel (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

import org.jetbrains.annotations.NotNull;

/**
 * Starts empty: unlike IntelliJ's class, which can also take initial items, this stub has only the
 * implicit no-argument constructor.
 */
public class CollectionListModel<T> extends AbstractListModel<T> {
    private final List<T> myItems = new ArrayList<>();

    @Override
    public int getSize() {
        return myItems.size();
    }

    @Override
    public T getElementAt(int index) {
        return myItems.get(index);
    }

    public void add(T element) {
        myItems.add(element);
        fireIntervalAdded(this, myItems.size() - 1, myItems.size() - 1);
    }

    public void remove(T element) {
        int index = myItems.indexOf(element);
        if (index < 0) return;
        myItems.remove(index);
        fireIntervalRemoved(this, index, index);
    }

    public void contentsChanged(T element) {
        int index = myItems.indexOf(element);
        fireContentsChanged(this, index, index);
    }

    public boolean isEmpty() {
        return myItems.isEmpty();
    }

    @NotNull
    public List<T> getItems() {
        return new ArrayList<>(myItems);
    }
}
