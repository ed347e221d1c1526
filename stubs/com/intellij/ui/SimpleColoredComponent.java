// Stand-in for IntelliJ Platform's SimpleColoredComponent (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/** Text made of pieces; the host reads it through toString. */
public class SimpleColoredComponent extends JComponent {
    private final StringBuilder myText = new StringBuilder();
    private Icon myIcon;

    public void append(@NotNull String fragment) {
        append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }

    /**
     * Only the text is kept; the attributes are dropped in this stub.
     */
    public void append(@NotNull String fragment, @NotNull SimpleTextAttributes attributes) {
        myText.append(fragment);
    }

    public void append(@NotNull String fragment, @NotNull SimpleTextAttributes attributes, Object tag) {
        append(fragment, attributes);
    }

    public void clear() {
        myText.setLength(0);
    }

    public void setIcon(Icon icon) {
        myIcon = icon;
    }

    public void setPaintFocusBorder(boolean paintFocusBorder) {
    }

    @Override
    public String toString() {
        return myText.toString();
    }
}
