// Stand-in for IntelliJ Platform's DefaultLanguageHighlighterColors (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * Colour keys shared by the languages.
 */
public interface DefaultLanguageHighlighterColors {
    TextAttributesKey PARENTHESES = TextAttributesKey.createTextAttributesKey("DEFAULT_PARENTHESES");
    TextAttributesKey PARAMETER = TextAttributesKey.createTextAttributesKey("DEFAULT_PARAMETER");
}
