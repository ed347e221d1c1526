// Stand-in for IntelliJ Platform's SideBorder (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

public class SideBorder {
    public static final int NONE = 0;
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 4;
    public static final int BOTTOM = 8;
}
