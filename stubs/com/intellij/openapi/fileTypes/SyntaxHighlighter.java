// Stand-in for IntelliJ Platform's SyntaxHighlighter (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileTypes;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public interface SyntaxHighlighter {
    @NotNull
    Lexer getHighlightingLexer();

    @NotNull
    TextAttributesKey[] getTokenHighlights(IElementType tokenType);
}
