// Stand-in for IntelliJ Platform's SimpleTextAttributes (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import java.awt.Color;

/** How a piece of text is drawn. */
public class SimpleTextAttributes {
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_UNDERLINE = 4;
    public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null);
    public static final SimpleTextAttributes GRAY_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY);
    public static final SimpleTextAttributes DARK_TEXT = new SimpleTextAttributes(STYLE_PLAIN, Color.DARK_GRAY);
    public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.RED);
    public static final SimpleTextAttributes LINK_ATTRIBUTES = new SimpleTextAttributes(STYLE_UNDERLINE, Color.BLUE);

    private final int myStyle;
    private final Color myFgColor;

    public SimpleTextAttributes(int style, Color fgColor) {
        myStyle = style;
        myFgColor = fgColor;
    }

    public int getStyle() {
        return myStyle;
    }

    public Color getFgColor() {
        return myFgColor;
    }
}
