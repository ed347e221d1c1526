// Stand-in for IntelliJ Platform's OrderEntry (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots;

public interface OrderEntry {
}
