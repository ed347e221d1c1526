// Stand-in for IntelliJ Platform's ShortcutSet (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

public interface ShortcutSet {
}
