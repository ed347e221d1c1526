/*
 * Color key for the background of Visualforce expressions in the editor.
 */
package com.norvadex.visualforce.expression;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public interface VisualforceHighlighterColors {
    TextAttributesKey EXPR_BACKGROUND = TextAttributesKey.createTextAttributesKey("EXPR_BACKGROUND");
}
