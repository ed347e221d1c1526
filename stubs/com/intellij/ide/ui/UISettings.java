// Stand-in for IntelliJ Platform's UISettings (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.ui;

public class UISettings {
    private static final UISettings INSTANCE = new UISettings();

    public boolean CYCLE_SCROLLING = true;

    public static UISettings getInstance() {
        return INSTANCE;
    }
}
