/*
 * Hands out a new LightningSyntaxHighlighter on each call, ignoring the project and file
 * arguments, so no highlighter instance is shared between callers.
 */
package com.norvadex.lightning.expression;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Factory for our syntax highlighter
 */
public class LightningSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
    @NotNull
    @Override
    public SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
        return new LightningSyntaxHighlighter();
    }
}
