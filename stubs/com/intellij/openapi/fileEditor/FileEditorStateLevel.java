// Stand-in for IntelliJ Platform's FileEditorStateLevel (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileEditor;

public enum FileEditorStateLevel {
    FULL, UNDO, NAVIGATION
}
