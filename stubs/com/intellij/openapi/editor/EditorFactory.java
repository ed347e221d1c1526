// Stand-in for IntelliJ Platform's EditorFactory (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();

    @NotNull
    public static EditorFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing; IntelliJ disposes the editor here.
     */
    public void releaseEditor(@NotNull Editor editor) {
    }
}
