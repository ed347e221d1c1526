// Stand-in for IntelliJ Platform's ActionToolbarPosition (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

public enum ActionToolbarPosition {
    TOP, LEFT, RIGHT, BOTTOM
}
