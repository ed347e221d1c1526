// Stand-in for IntelliJ Platform's LayerDescriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LayerDescriptor {
    private final SyntaxHighlighter myLayerHighlighter;
    private final String myTokenSeparator;
    private final TextAttributesKey myBackground;

    public LayerDescriptor(@NotNull SyntaxHighlighter layerHighlighter, @NotNull String tokenSeparator, @Nullable TextAttributesKey background) {
        myLayerHighlighter = layerHighlighter;
        myTokenSeparator = tokenSeparator;
        myBackground = background;
    }
}
