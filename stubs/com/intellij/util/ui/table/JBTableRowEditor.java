// Stand-in for IntelliJ Platform's JBTableRowEditor (not in the core jar): only the members this plug-in calls.
package com.intellij.util.ui.table;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.jetbrains.annotations.Nullable;

public abstract class JBTableRowEditor extends JPanel {
    public abstract void prepareEditor(JTable table, int row);

    public abstract JBTableRow getValue();

    public abstract JComponent getPreferredFocusedComponent();

    public abstract JComponent[] getFocusableComponents();

    /** The click that opened the editor; the host has no mouse. */
    @Nullable
    public final MouseEvent getMouseEvent() {
        return null;
    }

    public static JPanel createLabeledPanel(String labelText, JComponent component) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(labelText), BorderLayout.NORTH);
        panel.add(component, BorderLayout.CENTER);
        return panel;
    }
}
