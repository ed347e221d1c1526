package com.norvadex.lightning.expression;

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;

public interface LightningHighlighterColors {

    /**
     * Falls back to the default template-language colour when a scheme doesn't define it.
     */
    TextAttributesKey EXPR_BACKGROUND = TextAttributesKey.createTextAttributesKey("EXPR_BACKGROUND", DefaultLanguageHighlighterColors.TEMPLATE_LANGUAGE_COLOR);
}
