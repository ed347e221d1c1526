// Stand-in for IntelliJ Platform's UIUtil (not in the core jar): the host has no event queue, so it runs at once.
package com.intellij.util.ui;

public final class UIUtil {
    private UIUtil() {
    }

    public enum FontSize {NORMAL, SMALL, MINI}

    public static void invokeLaterIfNeeded(Runnable runnable) {
        runnable.run();
    }
}
