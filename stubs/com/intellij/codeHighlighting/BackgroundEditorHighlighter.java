// Stand-in for IntelliJ Platform's BackgroundEditorHighlighter (not in the core jar): only the members this plug-in calls.
package com.intellij.codeHighlighting;

public interface BackgroundEditorHighlighter {
}
