// Stand-in for IntelliJ Platform's ColumnInfo (not in the core jar): only the members this plug-in calls.
package com.intellij.util.ui;

import org.jetbrains.annotations.Nullable;

public abstract class ColumnInfo<Item, Aspect> {
    private final String myName;

    public ColumnInfo(String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }

    @Nullable
    public abstract Aspect valueOf(Item item);

    public void setValue(Item item, Aspect value) {
    }

    @Nullable
    public String getMaxStringValue() {
        return null;
    }

    public Class<?> getColumnClass() {
        return String.class;
    }

    public int getAdditionalWidth() {
        return 0;
    }

    @Nullable
    public java.util.Comparator<Item> getComparator() {
        return null;
    }
}
