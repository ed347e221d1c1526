// Stand-in for IntelliJ Platform's SearchableConfigurable (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.options;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SearchableConfigurable extends Configurable {
    @NotNull
    String getId();

    @Nullable
    default Runnable enableSearch(String option) {
        return null;
    }
}
