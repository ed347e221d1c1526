// Stand-in for IntelliJ Platform's EditorColorsManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor.colors;

import org.jetbrains.annotations.NotNull;

public class EditorColorsManager {
    private static final EditorColorsManager ourInstance = new EditorColorsManager();
    /**
     * Font setters are ignored here; IntelliJ's scheme stores them.
     */
    private final EditorColorsScheme myGlobalScheme = new EditorColorsScheme() {
        @Override
        public void setEditorFontName(String fontName) {
        }

        @Override
        public void setEditorFontSize(int fontSize) {
        }
    };

    public static EditorColorsManager getInstance() {
        return ourInstance;
    }

    @NotNull
    public EditorColorsScheme getGlobalScheme() {
        return myGlobalScheme;
    }
}
