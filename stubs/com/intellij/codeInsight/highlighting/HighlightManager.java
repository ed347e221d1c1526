// Stand-in for IntelliJ Platform's HighlightManager (not in the core jar): only the members this plug-in calls; a
// highlight is printed, as the host has no editor view.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HighlightManager {
    public static HighlightManager getInstance(@NotNull Project project) {
        // A new instance per call, not the project's service.
        return new HighlightManager();
    }

    public void addRangeHighlight(@NotNull Editor editor, int startOffset, int endOffset, @NotNull TextAttributes attributes,
                                  boolean hideByTextChange, @Nullable Collection<RangeHighlighter> highlighters) {
        System.out.println("[highlight] " + startOffset + "-" + endOffset);
    }
}
