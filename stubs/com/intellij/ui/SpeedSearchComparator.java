// Stand-in for IntelliJ Platform's SpeedSearchComparator (not in the core jar): only the members this plug-in calls.
package com.intellij.ui;

public class SpeedSearchComparator {
    public SpeedSearchComparator(boolean shouldMatchFromTheBeginning, boolean shouldMatchCamelCase) {
    }
}
