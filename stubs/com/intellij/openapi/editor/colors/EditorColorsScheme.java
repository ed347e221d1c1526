// Stand-in for IntelliJ Platform's EditorColorsScheme (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

public interface EditorColorsScheme {
    void setEditorFontName(String fontName);

    void setEditorFontSize(int fontSize);

    /**
     * Always 12-point monospaced, whatever was set; a real scheme returns its own font.
     */
    default java.awt.Font getFont(EditorFontType key) {
        return new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12);
    }

    default TextAttributes getAttributes(TextAttributesKey key) {
        return new TextAttributes();
    }
}
