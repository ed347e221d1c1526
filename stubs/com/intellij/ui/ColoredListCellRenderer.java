// Stand-in for IntelliJ Platform's ColoredListCellRenderer (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

public abstract class ColoredListCellRenderer<T> extends SimpleColoredComponent implements ListCellRenderer<T> {
    @Override
    public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
        clear();
        customizeCellRenderer((JList) list, value, index, selected, hasFocus);
        return this;
    }

    protected abstract void customizeCellRenderer(@NotNull JList list, T value, int index, boolean selected, boolean hasFocus);
}
