// Stand-in for IntelliJ Platform's ContentFactory (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.content;

import javax.swing.JComponent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ContentFactory {
    @NotNull
    public Content createContent(JComponent component, @Nullable String displayName, boolean isLockable) {
        return new Content(component, displayName);
    }
}
