// Stand-in for IntelliJ Platform's Label (not in the core jar): only the members this plug-in calls.
package com.intellij.history;

/** A point in the local history. */
public interface Label {
}
