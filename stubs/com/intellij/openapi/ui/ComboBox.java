// Stand-in for IntelliJ Platform's ComboBox (not in the core jar): a Swing combo box.
package com.intellij.openapi.ui;

import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
    public ComboBox() {
    }
}
