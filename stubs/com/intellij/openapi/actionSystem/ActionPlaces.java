// Stand-in for IntelliJ Platform's ActionPlaces (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

public abstract class ActionPlaces {
    public static final String UNKNOWN = "unknown";
}
