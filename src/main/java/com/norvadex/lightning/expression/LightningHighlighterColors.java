/*
 * Declares the text attributes key for the background colour of Lightning expressions.
 */
package com.norvadex.lightning.expression;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public interface LightningHighlighterColors {

    TextAttributesKey EXPR_BACKGROUND = TextAttributesKey.createTextAttributesKey("EXPR_BACKGROUND");
}
