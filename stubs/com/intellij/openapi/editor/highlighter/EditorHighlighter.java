// Stand-in for IntelliJ Platform's EditorHighlighter (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor.highlighter;

public interface EditorHighlighter {
}
