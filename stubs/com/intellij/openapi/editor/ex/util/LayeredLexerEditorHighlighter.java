// Stand-in for IntelliJ Platform's LayeredLexerEditorHighlighter (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class LayeredLexerEditorHighlighter implements EditorHighlighter {
    private final SyntaxHighlighter myHighlighter;
    private final EditorColorsScheme myScheme;
    private final Map<IElementType, LayerDescriptor> myLayers = new HashMap<>();

    public LayeredLexerEditorHighlighter(@NotNull SyntaxHighlighter highlighter, @NotNull EditorColorsScheme scheme) {
        myHighlighter = highlighter;
        myScheme = scheme;
    }

    /**
     * Only stores the layer; unlike the platform's highlighter, this stub never uses it to colour
     * text.
     */
    public void registerLayer(@NotNull IElementType tokenType, @NotNull LayerDescriptor layerHighlighter) {
        myLayers.put(tokenType, layerHighlighter);
    }
}
