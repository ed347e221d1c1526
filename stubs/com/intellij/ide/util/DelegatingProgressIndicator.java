// Stand-in for IntelliJ Platform's DelegatingProgressIndicator (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util;

import com.intellij.openapi.progress.ProgressIndicator;
import org.jetbrains.annotations.NotNull;

/**
 * Not a ProgressIndicator, unlike the platform's class.
 */
public class DelegatingProgressIndicator {
    private final ProgressIndicator myIndicator;

    public DelegatingProgressIndicator(@NotNull ProgressIndicator indicator) {
        myIndicator = indicator;
    }

    @NotNull
    public ProgressIndicator getOriginalProgressIndicator() {
        return myIndicator;
    }
}
