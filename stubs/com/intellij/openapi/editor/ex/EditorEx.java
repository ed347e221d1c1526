// Stand-in for IntelliJ Platform's EditorEx (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor.ex;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.colors.EditorColorsScheme;

import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;

public interface EditorEx extends Editor {
    void setVerticalScrollbarVisible(boolean visible);

    void setHorizontalScrollbarVisible(boolean visible);

    @NotNull
    JScrollPane getScrollPane();

    @NotNull
    EditorColorsScheme getColorsScheme();

    @NotNull
    EditorSettings getSettings();

    boolean isDisposed();

    /** The data of the editor's component. */
    @NotNull
    default DataContext getDataContext() {
        return DataManager.getInstance().getDataContext(getComponent());
    }
}
