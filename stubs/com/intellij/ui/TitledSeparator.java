// Stand-in for IntelliJ Platform's TitledSeparator (not in the core jar): a label with the title.
package com.intellij.ui;

import javax.swing.JLabel;

public class TitledSeparator extends JLabel {
    public TitledSeparator() {
    }
}
