// Stand-in for IntelliJ Platform's EditorFontType (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor.colors;

public enum EditorFontType {
    PLAIN
}
