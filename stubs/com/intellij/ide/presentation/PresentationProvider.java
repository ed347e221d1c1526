// Stand-in for IntelliJ Platform's PresentationProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.presentation;

import javax.swing.Icon;

public abstract class PresentationProvider<T> {
    public Icon getIcon(T t) {
        return null;
    }
}
