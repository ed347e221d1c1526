/*
 * Creates the Visualforce syntax highlighter; the project and file arguments are ignored and each
 * call returns a new instance.
 */
package com.norvadex.visualforce.expression;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class VisualforceSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
    public VisualforceSyntaxHighlighterFactory() {
    }

    @NotNull
    public SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
        return new VisualforceSyntaxHighlighter();
    }
}
