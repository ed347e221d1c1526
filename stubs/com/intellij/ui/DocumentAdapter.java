// Stand-in for IntelliJ Platform's DocumentAdapter (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;

/**
 * Reports every kind of document change to {@link #textChanged}.
 */
public abstract class DocumentAdapter implements DocumentListener {
    @Override
    public void insertUpdate(DocumentEvent e) {
        textChanged(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        textChanged(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        textChanged(e);
    }

    protected abstract void textChanged(@NotNull DocumentEvent e);
}
