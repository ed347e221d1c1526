// Stand-in for IntelliJ Platform's EditorColorsScheme (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor.colors;

public interface EditorColorsScheme {
    void setEditorFontName(String fontName);

    void setEditorFontSize(int fontSize);
}
