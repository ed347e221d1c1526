// Stand-in for IntelliJ Platform's FeatureUsageTracker (not in the core jar): only the members this plug-in calls; the host keeps no statistics.
package com.intellij.featureStatistics;

import org.jetbrains.annotations.NotNull;

public class FeatureUsageTracker {
    private static final FeatureUsageTracker ourInstance = new FeatureUsageTracker();

    @NotNull
    public static FeatureUsageTracker getInstance() {
        return ourInstance;
    }

    public void triggerFeatureUsed(@NotNull String featureId) {
    }
}
