// Stand-in for IntelliJ Platform's EditorColors (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor.colors;

public interface EditorColors {
    TextAttributesKey SEARCH_RESULT_ATTRIBUTES = TextAttributesKey.createTextAttributesKey("SEARCH_RESULT_ATTRIBUTES");
}
