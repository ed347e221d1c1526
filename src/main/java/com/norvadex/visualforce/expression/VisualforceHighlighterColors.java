package com.norvadex.visualforce.expression;

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;

public interface VisualforceHighlighterColors {
    /**
     * Expression background falls back to the platform's template-language colour unless a scheme
     * overrides it.
     */
    TextAttributesKey EXPR_BACKGROUND = TextAttributesKey.createTextAttributesKey("EXPR_BACKGROUND", DefaultLanguageHighlighterColors.TEMPLATE_LANGUAGE_COLOR);
}
