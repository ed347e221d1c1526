// Stand-in for IntelliJ Platform's Gray (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

import java.awt.Color;

public class Gray extends Color {
    public static final Gray _111 = new Gray(111);
    public static final Gray _128 = new Gray(128);

    private Gray(int num) {
        super(num, num, num);
    }
}
