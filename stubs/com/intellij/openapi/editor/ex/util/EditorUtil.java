// Stand-in for IntelliJ Platform's EditorUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor.ex.util;

import java.awt.Font;

import org.jetbrains.annotations.NotNull;

public class EditorUtil {
    @NotNull
    public static Font getEditorFont() {
        // Fixed 12-point monospaced; IntelliJ takes the scheme's editor font.
        return new Font(Font.MONOSPACED, Font.PLAIN, 12);
    }
}
