// Stand-in for IntelliJ Platform's EmptyResolveMessageProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.daemon;

import org.jetbrains.annotations.NotNull;

public interface EmptyResolveMessageProvider {
    @NotNull
    String getUnresolvedMessagePattern();
}
