// Stand-in for IntelliJ Platform's IdeFocusManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.wm;

import java.awt.Component;
import org.jetbrains.annotations.Nullable;

public class IdeFocusManager {
    private static final IdeFocusManager ourInstance = new IdeFocusManager();

    public static IdeFocusManager getGlobalInstance() {
        return ourInstance;
    }

    /** The host has no focused component. */
    @Nullable
    public Component getFocusOwner() {
        return null;
    }
}
